/*
 * Shows the class menu and starts the drill activity with the chosen class in the "class" extra.
 * Class 2 opens only after the saved counter of class 1 has reached 0, and class 3 only after that
 * of class 2; otherwise a toast refuses. loadText reads those same counters from "DIGIT_TEXT" to
 * put a lock or open icon on buttons two and three. It runs on create, right after each launch and
 * again in onActivityResult when a drill returns.
 */
package com.garnetec.hp.juniormathem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class activity_menu extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences sPref;
    Context context;
    Button bt1,bt2,bt3,bt4,bt_settings;
    View.OnClickListener onClickListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        context = this;
        bt1 = findViewById(R.id.buttonOne);
        bt2 = findViewById(R.id.buttonTwo);
        bt3 = findViewById(R.id.buttonThree);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Switches on the view id, so one listener serves all three buttons.
                switch (v.getId()) {
                    case R.id.buttonOne:
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("class",1);
                        startActivityForResult(intent, 1);
                        // These calls run right after the launch, before the drill ends;
                        // onActivityResult refreshes the icons again when it returns.
                        loadText(1);
                        loadText(2);
                        break;
                    case R.id.buttonTwo:
                        // A missing count1 reads as "100", so class 2 stays closed until class 1's
                        // counter has been saved at 0.
                        if (Integer.parseInt(getApplicationContext().getSharedPreferences("DIGIT_TEXT", MODE_PRIVATE).getString("count1", "100")) > 0) {
                            Toast.makeText(context, "В этот класс тебе еще рано", Toast.LENGTH_LONG).show();
                            break;
                        }
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("class",2);
                        startActivityForResult(intent, 1);
                        loadText(1);
                        loadText(2);
                        break;
                    case R.id.buttonThree:
                        // Same gate for class 3, using class 2's counter.
                        if (Integer.parseInt(getApplicationContext().getSharedPreferences("DIGIT_TEXT", MODE_PRIVATE).getString("count2", "100")) > 0) {
                            Toast.makeText(context, "В этот класс тебе еще рано", Toast.LENGTH_LONG).show();
                            break;
                        }
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("class",3);
                        startActivityForResult(intent, 1);
                        loadText(1);
                        loadText(2);
                        break;
                }
            }
        };
        bt1.setOnClickListener(onClickListener);
        bt2.setOnClickListener(onClickListener);
        bt3.setOnClickListener(onClickListener);
        // Class 1 is handled first because its locked branch also locks the third button; the call
        // for class 2 then sets that button's final icon.
        loadText(1);
        loadText(2);
    }

    @Override
    public void onClick(View v) {
    }

    // shows the open or locked icon on the following classes' buttons
    void loadText(int _class) {
        int n = Integer.parseInt(getApplicationContext().getSharedPreferences("DIGIT_TEXT", MODE_PRIVATE).getString("count"+_class, "100"));
        // Any counter other than 0, including the default 100, counts as not finished.
        if (n != 0) {
            switch (_class) {
                case 1:
                    // While class 1 is unfinished, both later classes are shown locked.
                    bt2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zam, 0);
                    bt3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zam, 0);
                    break;
                case 2:
                    bt3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zam, 0);
                    break;
            }
        } else {
            switch (_class) {
                case 1:
                    bt2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.open, 0);
                    break;
                case 2:
                    bt3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.open, 0);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs when the drill started with startActivityForResult closes, so the icons reflect
        // counters saved during it.
        loadText(1);
        loadText(2);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
