package cn.midavel.android.adload.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class Md5UtilTest {

    private static final String ABC_MD5 = "900150983cd24fb0d6963f7d28e17f72";

    @Test
    public void givesKnownMd5s() throws Exception {
        assertEquals(ABC_MD5, Md5Util.stringToMd5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.bytesToMd5(new byte[0]));
        File file = File.createTempFile("md5", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", Md5Util.fileToMd5(file));
        assertTrue(Md5Util.checkMd5("abc", ABC_MD5));
        assertFalse(Md5Util.checkMd5("abd", ABC_MD5));
    }

    @Test
    public void threadsHashingAtOnceEachGetTheirOwnMd5() throws Exception {
        final byte[] data = new byte[1 << 16];
        String expected = Md5Util.bytesToMd5(data);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<String>> results = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            results.add(pool.submit(() -> Md5Util.bytesToMd5(data)));
        }
        for (Future<String> result : results) {
            assertEquals(expected, result.get());
        }
        pool.shutdown();
    }
}
