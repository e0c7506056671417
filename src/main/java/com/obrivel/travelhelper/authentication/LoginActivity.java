/*
 * Activity with no behaviour of its own beyond what BaseActivity provides.
 */
package com.obrivel.travelhelper.authentication;

import com.obrivel.travelhelper.base.BaseActivity;

public class LoginActivity extends BaseActivity {
}
