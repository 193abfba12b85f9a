/*
 * Robolectric tests drive the app from its launcher screen: they seed per-class counts in the
 * "DIGIT_TEXT" preferences, build the menu, click class buttons and build the quiz from the intent
 * the menu started for a result. Helpers read button icons and texts. checkExercise parses the
 * shown sum, checks its range and returns the one correct button, so tests can answer right or
 * wrong. Each test saves counts before calling menu(), so the new menu sees them.
 */
package com.garnetec.hp.juniormathem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.HashSet;
import java.util.Set;

/** The app's jobs, each started from the launcher screen as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Toast text the tests expect when a locked class button is clicked.
     */
    static final String TOO_EARLY = "В этот класс тебе еще рано";

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DIGIT_TEXT", Context.MODE_PRIVATE);
    }

    void save(String key, String count) {
        // commit() writes synchronously, so an activity built right after sees the value.
        prefs().edit().putString(key, count).commit();
    }

    activity_menu menu() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the launcher entry is activity_menu, so the tests start where the app starts.
        assertEquals(activity_menu.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(activity_menu.class, launch).setup().get();
    }

    /** Clicks a class button and starts the quiz that it asked for, or returns null. */
    MainActivity open(activity_menu menu, int button) {
        menu.findViewById(button).performClick();
        // The menu starts the quiz for a result; null here means nothing was started, as for a
        // locked class.
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        return started == null ? null
                : Robolectric.buildActivity(MainActivity.class, started.intent).setup().get();
    }

    int icon(Activity menu, int button) {
        // Index 2 is the right-hand compound drawable; the shadow reports its resource, zam or
        // open.
        return shadowOf(((Button) menu.findViewById(button)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Checks the exercise shown and returns the id of the button with the right answer. */
    int checkExercise(MainActivity quiz, int max) {
        String label = text(quiz, R.id.label);
        // Allows "a+b = ?", "a+b+c = ?" or "a-b = ?"; a minus never comes with three numbers.
        assertTrue(label, label.matches("\\d+\\+\\d+( = \\?|\\+\\d+ = \\?)|\\d+-\\d+ = \\?"));
        // Example: "7-3 = ?" becomes ["7", "3"].
        String[] numbers = label.replace(" = ?", "").split("[+-]");
        int result = 0;
        for (int i = 0; i < numbers.length; i++) {
            int n = Integer.parseInt(numbers[i]);
            assertTrue(label, n >= 0 && n <= max);
            // The first number is added and later ones are subtracted only in a minus label, so
            // 7-3 gives 7 + (-3) = 4.
            result += i > 0 && label.contains("-") ? -n : n;
        }
        assertTrue(label, result >= 0 && result <= max);
        Set<String> answers = new HashSet<>();
        int right = 0, rightButton = 0;
        for (int id : new int[] {R.id.bt1, R.id.bt2, R.id.bt3}) {
            answers.add(text(quiz, id));
            if (Integer.parseInt(text(quiz, id)) == result) {
                right++;
                rightButton = id;
            }
        }
        // All three buttons must differ and exactly one must hold the result.
        assertEquals(label, 3, answers.size());
        assertEquals(label, 1, right);
        return rightButton;
    }

    @Test
    public void startShowsClassButtonsWithLockIcons() {
        activity_menu menu = menu();
        assertEquals("1 класс", text(menu, R.id.buttonOne));
        assertEquals("2 класс", text(menu, R.id.buttonTwo));
        assertEquals("3 класс", text(menu, R.id.buttonThree));
        // With no saved counts, classes 2 and 3 show the lock icon.
        assertEquals(R.drawable.zam, icon(menu, R.id.buttonTwo));
        assertEquals(R.drawable.zam, icon(menu, R.id.buttonThree));

        // count1 "0" opens class 2; class 3 follows count2, so "7" keeps it locked.
        save("count1", "0");
        save("count2", "7");
        menu = menu();
        assertEquals(R.drawable.open, icon(menu, R.id.buttonTwo));
        assertEquals(R.drawable.zam, icon(menu, R.id.buttonThree));

        // Each icon depends only on the class before it: class 3 opens while class 2 stays locked.
        save("count1", "3");
        save("count2", "0");
        menu = menu();
        assertEquals(R.drawable.zam, icon(menu, R.id.buttonTwo));
        assertEquals(R.drawable.open, icon(menu, R.id.buttonThree));
    }

    @Test
    public void classOneAlwaysOpensTheQuiz() {
        MainActivity quiz = open(menu(), R.id.buttonOne);
        assertEquals(1, quiz.getIntent().getIntExtra("class", -1));
    }

    @Test
    public void classesTwoAndThreeOpenOnlyOnceTheClassBeforeIsDone() {
        save("count1", "1");
        activity_menu menu = menu();
        // count1 "1" leaves class 2 locked: nothing starts and the toast appears.
        assertNull(open(menu, R.id.buttonTwo));
        assertEquals(TOO_EARLY, ShadowToast.getTextOfLatestToast());
        assertNull(open(menu, R.id.buttonThree));

        save("count1", "0");
        save("count2", "0");
        menu = menu();
        // The "class" extra carries the class number, 1 to 3.
        assertEquals(2, open(menu, R.id.buttonTwo).getIntent().getIntExtra("class", -1));
        assertEquals(3, open(menu, R.id.buttonThree).getIntent().getIntExtra("class", -1));
    }

    @Test
    public void quizShowsSavedCountAndExercisesInTheClassRange() {
        // With no saved count, the quiz starts with a count of 100.
        assertEquals("100", text(open(menu(), R.id.buttonOne), R.id.countZ));
        int[] max = {10, 50, 100};
        int[] buttons = {R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree};
        for (int c = 0; c < 3; c++) {
            save("count" + (c + 1), "0");
            MainActivity quiz = open(menu(), buttons[c]);
            assertEquals("0", text(quiz, R.id.countZ));
            // 300 right answers per class sample many generated exercises; a count already at 0
            // stays there.
            for (int i = 0; i < 300; i++) {
                quiz.findViewById(checkExercise(quiz, max[c])).performClick();
            }
        }
    }

    @Test
    public void rightAnswerLowersAndSavesTheCountDownToZero() {
        save("count1", "1");
        MainActivity quiz = open(menu(), R.id.buttonOne);
        // A right answer takes the count from 1 to 0 and saves it, with no toast.
        quiz.findViewById(checkExercise(quiz, 10)).performClick();
        assertEquals("0", text(quiz, R.id.countZ));
        assertEquals("0", prefs().getString("count1", null));
        assertNull(ShadowToast.getLatestToast());

        // The quiz keeps its count of 0 in memory and doesn't reread the stored 5; a right answer
        // at zero shows the unlock toast and leaves the stored value alone.
        save("count1", "5");
        quiz.findViewById(checkExercise(quiz, 10)).performClick();
        assertEquals("0", text(quiz, R.id.countZ));
        assertEquals("5", prefs().getString("count1", null));
        assertEquals("УРА!!! Открыт следущий класс!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongAnswerVibratesAndAddsThree() {
        save("count1", "0");
        save("count2", "4");
        MainActivity quiz = open(menu(), R.id.buttonTwo);
        // Clicks any button other than the right one.
        quiz.findViewById(checkExercise(quiz, 50) == R.id.bt1 ? R.id.bt2 : R.id.bt1).performClick();
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        // A wrong answer vibrates for 300 ms.
        assertEquals(300, vibrator.getMilliseconds());
        // The count rises from 4 to 7 and is saved.
        assertEquals("7", text(quiz, R.id.countZ));
        assertEquals("7", prefs().getString("count2", null));
        // A new, valid exercise is shown after the wrong answer.
        checkExercise(quiz, 50);
    }

    @Test
    public void backFromTheQuizShowsTheNextClassOpen() {
        save("count1", "1");
        activity_menu menu = menu();
        menu.findViewById(R.id.buttonOne).performClick();
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        // A non-negative request code means the menu asked for a result, so receiveResult reaches
        // it.
        assertTrue(started.requestCode >= 0);
        MainActivity quiz = Robolectric.buildActivity(MainActivity.class, started.intent).setup().get();
        quiz.findViewById(checkExercise(quiz, 10)).performClick();
        assertEquals("0", prefs().getString("count1", null));
        // The icon isn't refreshed while the quiz is still open.
        assertEquals(R.drawable.zam, icon(menu, R.id.buttonTwo));
        shadowOf(menu).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // Even a cancelled result makes the menu reread the counts and open class 2.
        assertEquals(R.drawable.open, icon(menu, R.id.buttonTwo));
    }
}
