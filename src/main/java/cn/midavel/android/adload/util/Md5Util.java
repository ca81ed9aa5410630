package cn.midavel.android.adload.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {


    protected static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static synchronized String fileToMd5(File file) {

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            MappedByteBuffer byteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(byteBuffer);
            return toHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String stringToMd5(String origin) {
        return bytesToMd5(origin.getBytes());
    }

    public static synchronized String bytesToMd5(byte[] bytes) {
        digest.update(bytes);
        return toHexString(digest.digest());
    }

    private static String toHexString(byte[] bytes) {
        return bytesToHex(bytes, 0, bytes.length);
    }


    private static String bytesToHex(byte[] bytes, int offset, int length) {
        StringBuffer buf = new StringBuffer(length * 2);
        int end = offset + length;
        for (int i = offset; i < end; i++)
            appendHexPair(bytes[i], buf);
        return buf.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer sb) {
        char c0 = hexDigits[(bt & 0xf0) >> 4];// 取字节中高 4 位的数字转换
        char c1 = hexDigits[bt & 0xf];// 取字节中低 4 位的数字转换
        sb.append(c0);
        sb.append(c1);
    }

    public static boolean checkMd5(String pureMd5, String md5) {
        return stringToMd5(pureMd5).equals(md5);
    }
}
