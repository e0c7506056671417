/*
 * Empty placeholder class with no fields, methods or supertype.
 */
package com.obrivel.travelhelper.authentication.pin;

public class ForgetPinFragment {
}
