/*
 * Holds static flags shared across the app; the activities check DISPONIBLE1 first, then
 * DISPONIBLE2, to choose the cloud or the local connection string.
 */
package com.miveno.marciomartinez.chequera;

public class DETECTOR {

    /**
     * When both flags stay false, the connection string that callers use stays empty.
     */
    public static boolean DISPONIBLE1 = false;
    public static boolean DISPONIBLE2 = false;

    public static boolean DETECTAR;
    public static boolean DETECCIONCON = false;

    public static final boolean SIIDENTIFICADO = true;
    public static final boolean NOIDENTIFICADO = false;
    public static boolean IDENTIFICARIMEI = DETECTOR.NOIDENTIFICADO;


}
