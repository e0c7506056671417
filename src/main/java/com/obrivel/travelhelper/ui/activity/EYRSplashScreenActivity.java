package com.obrivel.travelhelper.ui.activity;

import com.obrivel.travelhelper.splash.SplashActivity;

/**
 * "Back to splash" target of the push-opened screens and of ObrivelActivity: the same start
 * screen as splash.SplashActivity (permissions, then home or activation), under the name those
 * screens use.
 */
public class EYRSplashScreenActivity extends SplashActivity {
}
