/*
 * Carries an identifier, a display text and a resolucion value as Strings. toString returns only
 * the display text, so the other two are reached through their getters, and a null text renders as
 * null.
 */
package com.miveno.marciomartinez.chequera;

public class ModeloComboBoxTitulos {
    private String idMiembro;
    private String textoMiembro;
    private String resolucion;

    public String getIdMiembro() { return idMiembro; }

    public void setIdMiembro(String idMiembro) { this.idMiembro = idMiembro; }

    public String getTextoMiembro() { return textoMiembro; }

    public void setTextoMiembro(String textoMiembro) { this.textoMiembro = textoMiembro; }

    public String getResolucion() { return resolucion; }

    public void setResolucion(String resolucion) { this.resolucion = resolucion; }

    @Override
    public String toString() { return textoMiembro; }
}
