/*
 * Stand-in for the embedding app (a game on an engine, not rebuilt): it uses the SDK as the app does.
 * It enables the log, adds a listener that prints each callback, inits with a publish id and a user id,
 * checks whether a video is there when the player asks for one, and presents it once it is cached.
 */
package stub;

import android.app.Activity;
import android.os.Bundle;

import com.evtatro.android_independent_video_sdk.IndependentInitListener;
import com.evtatro.android_independent_video_sdk.IndependentVideoAvailableState;
import com.evtatro.android_independent_video_sdk.IndependentVideoListener;
import com.evtatro.android_independent_video_sdk.IndependentVideoManager;

public class HostActivity extends Activity {

    public static final String EXTRA_PUBLISH_ID = "publish_id";
    public static final String EXTRA_USER_ID = "user_id";

    private final IndependentVideoManager videoManager = IndependentVideoManager.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoManager.enableLog(true);
        videoManager.addIndependentVideoListener(new IndependentVideoListener() {
            @Override
            public void videoDidStartLoad() {
                print("videoDidStartLoad");
            }

            @Override
            public void videoDidFinishLoad(boolean isFinished) {
                print("videoDidFinishLoad " + isFinished);
            }

            @Override
            public void videoDidLoadError(String error) {
                print("videoDidLoadError " + error);
            }

            @Override
            public void videoDidClosed() {
                print("videoDidClosed");
            }

            @Override
            public void videoCompletePlay() {
                print("videoCompletePlay");
            }

            @Override
            public void videoPlayError(String error) {
                print("videoPlayError " + error);
            }

            @Override
            public void videoWillPresent() {
                print("videoWillPresent");
            }

            @Override
            public void videoVailable(IndependentVideoAvailableState availableState) {
                print("videoVailable " + availableState);
                if (availableState == IndependentVideoAvailableState.VideoStateFinishedCache) {
                    videoManager.presentIndependentVideo(HostActivity.this);
                }
            }
        });
        videoManager.init(this, getIntent().getStringExtra(EXTRA_PUBLISH_ID), getIntent().getStringExtra(EXTRA_USER_ID),
                new IndependentInitListener() {
                    @Override
                    public void initSuccess() {
                        print("initSuccess");
                    }

                    @Override
                    public void initFail(String msg, int code) {
                        print("initFail " + msg + " " + code);
                    }
                });
    }

    /** The player asks for a video ad. */
    public void onWatchVideo() {
        videoManager.checkVideoAvailable(this);
    }

    private static void print(String line) {
        System.out.println("[host] " + line);
    }
}
