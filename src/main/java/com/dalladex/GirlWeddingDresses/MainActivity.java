package com.dalladex.GirlWeddingDresses;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen: SplashActivity22 opens it, and ShareImage2's home button comes back to it.
 * Its start button begins the flow at ChooseOption.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Found as a plain View, so the layout may make it any kind of button.
        View startButton = findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ChooseOption.class));
            }
        });
    }
}
