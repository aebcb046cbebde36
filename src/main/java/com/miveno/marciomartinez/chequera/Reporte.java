package com.miveno.marciomartinez.chequera;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The screen of the main screen's report button.
 */
public class Reporte extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
