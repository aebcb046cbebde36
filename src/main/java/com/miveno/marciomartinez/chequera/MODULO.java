package com.miveno.marciomartinez.chequera;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;

/**
 * Helpers and state shared by every screen: the device's identity, the cheque's top margin, the
 * "select all" state of the cheque list, rounding of amounts and hiding the keyboard.
 */
public class MODULO {
    /** Top margin of the cheque PDF, in points. Loaded at start from MANT.SP_Obtener_Margen. */
    public static int MARGEN;
    public static boolean SELECCIONAR;
    public static boolean SELECCIONAR_TODOS;

    /**
     * The MAC address of the Wi-Fi interface wlan0 as upper-case hex pairs joined by ':', which
     * the server knows the device by. Empty when there is no such interface or address.
     */
    public static String getMacAddr() {
        try {
            NetworkInterface wifi = NetworkInterface.getByName("wlan0");
            byte[] mac = wifi == null ? null : wifi.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Closes a connection, and with it its statements and results, if it was opened. */
    public static void cerrar(java.sql.Connection con) {
        if (con == null) return;
        try {
            con.close();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /** Rounds half up to the given decimals. NaN and the infinities come back unchanged. */
    public static double redondear(double valor, int decimales) {
        if (Double.isNaN(valor) || Double.isInfinite(valor)) return valor;
        return BigDecimal.valueOf(valor).setScale(decimales, RoundingMode.HALF_UP).doubleValue();
    }

    /** Rounds a money amount to cents. */
    public static double redondearDouble(double valor) {
        return redondear(valor, 2);
    }

    public static void ocultarTeclado(Activity actividad) {
        View foco = actividad.getCurrentFocus();
        if (foco != null) ocultar(actividad, foco);
    }

    /** Keeps the keyboard from opening for the first field when the screen opens. */
    public static void ocultarTecladoForzado(Activity actividad) {
        actividad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void ocultarTecladoAutoCompleteTextView(Activity actividad, int id) {
        View vista = actividad.findViewById(id);
        if (vista != null) ocultar(actividad, vista);
    }

    private static void ocultar(Activity actividad, View vista) {
        InputMethodManager imm = (InputMethodManager) actividad.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(vista.getWindowToken(), 0);
    }
}
