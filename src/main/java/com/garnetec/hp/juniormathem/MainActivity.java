/*
 * Runs one arithmetic drill for the class number given in the "class" intent extra. Generate picks
 * a number range from that class and randomly builds either an addition or a subtraction; that
 * step writes the question to label, stores the answer in result and puts it, with two different
 * wrong values, on the three buttons. The shared click listener compares the pressed button's
 * number with result and adjusts the on-screen counter. It then saves the counter and generates
 * the next task. The counter is kept per class in the "DIGIT_TEXT" preferences, which the menu
 * reads to unlock later classes.
 */
package com.garnetec.hp.juniormathem;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class MainActivity extends AppCompatActivity {
    SharedPreferences sPref;
    TextView label,count;
    Button bt1,bt2,bt3;
    /**
     * Answer to the task on screen, set by plus or minus and compared by the click listener
     * against the pressed button.
     */
    int result = -1;
    Context context;
    /**
     * Class from the intent; it chooses the range in Generate and the preference key
     * "count"+_level for the counter.
     */
    int _level = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bt1 = findViewById(R.id.bt1);
        bt2 = findViewById(R.id.bt2);
        bt3 = findViewById(R.id.bt3);
        label = findViewById(R.id.label);
        count = findViewById(R.id.countZ);
        context = this;

        // Defaults to -1 when the intent carries no "class" extra.
        _level = getIntent().getIntExtra("class",-1);

        View.OnClickListener listener =new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button button = (Button)view;
                // Button labels are the numbers written by plus or minus, so parsing the label
                // gives the chosen answer.
                if (Integer.parseInt(button.getText().toString()) == result) {
                    // The counter only goes down while it is positive: a right answer at 1 makes
                    // it 0, and a right answer at 0 leaves it there and shows the unlock message.
                    if (Integer.parseInt(count.getText().toString()) > 0) {
                        count.setText("" + (Integer.parseInt(count.getText().toString()) - 1));
                        saveText();
                    } else {
                        Toast.makeText(context, "УРА!!! Открыт следущий класс!!!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    if(v.hasVibrator()) {
                        v.vibrate(300);
                    }
                    // A wrong answer costs three right ones, so 40 becomes 43.
                    count.setText("" + (Integer.parseInt(count.getText().toString()) + 3));
                    saveText();
                }
                Generate();
            }
        };
        // The saved counter must be on screen before any click parses count.
        loadText();
        bt1.setOnClickListener(listener);
        bt2.setOnClickListener(listener);
        bt3.setOnClickListener(listener);
        Generate();
    }

    /**
     * Class 1 uses 0..10, class 2 uses 0..50, and classes 3 and 4 use 0..100; from stays 0. The
     * class is passed to plus raised by one, so class 1 adds two numbers and classes 2 and 3 add
     * three.
     */
    private void Generate() {
        int from = 0;
        int to = 0;
        switch (_level) {
            case 1:
                to = 10;
                break;
            case 2:
                to = 50;
                break;
            case 3:
            case 4:
                to = 100;
                break;
        }
        // nextInt(2) gives 0 or 1, an even choice between addition and subtraction.
        switch (new Random().nextInt(2) + from) {
            case 0:
                plus(from,to, _level + 1);
                break;
            case 1:
                minus(from,to);
                break;
        }
    }

    private void plus(int from, int to, int level) {
        int a,b, c = -1;
        boolean flag = true;
        int tmp, t1;
        switch (level) {
            case 2:
                // Example for class 1: a = 7 leaves b in 0..3, so the sum is at most 10.
                a = new Random().nextInt(to - from + 1) + from;
                // b is drawn up to to - a, so the sum stays in the range too.
                b = new Random().nextInt(to - a + 1) + from;
                result = a + b;
                label.setText(a + "+" + b + " = ?");
                break;
            case 3:
            case 4:
                // retry until the sum of three numbers fits into the range
                while (flag) {
                    a = new Random().nextInt(to - from + 1) + from;
                    b = new Random().nextInt(to - from + 1) + from;
                    c = new Random().nextInt(to - from + 1) + from;
                    result = a + b + c;
                    if (result <= to) flag = false;
                    // Each try overwrites the label, so it ends up showing the accepted numbers;
                    // with to = 50, 30+15+10 = 55 is redrawn, while 20+15+10 = 45 is kept.
                    label.setText(a + "+" + b + "+" + c + " = ?");
                }
                break;
        }
        flag = true;
        tmp = t1 = -1;
        // First wrong option, redrawn until it differs from result.
        while (flag) {
            tmp = new Random().nextInt(to - from + 1) + from;
            if (tmp != result) {
                flag = false;
            }
        }
        flag = true;
        // Second wrong option must differ from both result and tmp, so the three buttons show
        // three different numbers.
        while (flag) {
            t1 = new Random().nextInt(to - from + 1) + from;
            if (t1 != result && t1 != tmp) {
                flag = false;
            }
        }
        // rand chooses which button gets the right answer; the two wrong values fill the other
        // buttons in order.
        int rand = new Random().nextInt(3);
        switch (rand) {
            case 0:
                bt1.setText("" + result);
                bt2.setText("" + tmp);
                bt3.setText("" + t1);
                break;
            case 1:
                bt1.setText("" + tmp);
                bt2.setText("" + result);
                bt3.setText("" + t1);
                break;
            case 2:
                bt1.setText("" + tmp);
                bt2.setText("" + t1);
                bt3.setText("" + result);
                break;
        }
    }

    /**
     * Builds a subtraction with no negative answer by putting the larger number first, e.g. draws
     * of 3 and 8 show 8-3 with result 5.
     */
    private void minus(int f, int t) {
        int a = new Random().nextInt(t - f + 1) + f;
        int b = new Random().nextInt(t - f + 1) + f;
        if (a >= b) {
            label.setText(a + "-" + b + " = ?");
            result = a - b;
        } else {
            label.setText(b + "-" + a + " = ?");
            result = b - a;
        }
        int tmp = -1;
        int t1 = -1;
        boolean flag = true;
        // Wrong options follow the same rule as in plus: within f..t and distinct from result and
        // from each other.
        while (flag) {
            tmp = new Random().nextInt(t - f + 1) + f;
            if (tmp != result) {
                flag = false;
            }
        }
        flag = true;
        while (flag) {
            t1 = new Random().nextInt(t - f + 1) + f;
            if (t1 != result && t1 != tmp) {
                flag = false;
            }
        }
        int rand = new Random().nextInt(3);
        switch (rand) {
            case 0:
                bt1.setText("" + result);
                bt2.setText("" + tmp);
                bt3.setText("" + t1);
                break;
            case 1:
                bt1.setText("" + tmp);
                bt2.setText("" + result);
                bt3.setText("" + t1);
                break;
            case 2:
                bt1.setText("" + tmp);
                bt2.setText("" + t1);
                bt3.setText("" + result);
                break;
        }
    }

    /**
     * Saves the counter text under "count"+_level, the key that loadText and the menu read.
     */
    private void saveText() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DIGIT_TEXT", MODE_PRIVATE).edit();
        editor.putString("count"+_level, count.getText().toString());
        editor.apply();
        editor.commit();
    }

    private void loadText() {
        // With nothing saved, the counter starts at 100, so a new class needs 100 right answers to
        // reach 0.
        String savedText = getApplicationContext().getSharedPreferences("DIGIT_TEXT", MODE_PRIVATE).getString("count"+_level, "100");
        count.setText(savedText);
    }
}
