package runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Omni game's start runner (build/start.sh omni): its Application and Unity host activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.teltafen.common.LazerApplication.class)
public class OmniGame {
    @Test
    public void run() throws Exception {
        new GameRunner().run(com.teltafen.common.UnityCydarioActivity.class);
    }
}
