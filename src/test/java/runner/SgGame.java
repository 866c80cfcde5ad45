package runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SG game's start runner (build/start.sh sg): its Application and Unity host activity. */
@RunWith(RobolectricTestRunner.class)
public class SgGame {
    @Test
    public void run() throws Exception {
        new GameRunner().run(com.cydario.common.UnityCydarioActivity.class);
    }
}
