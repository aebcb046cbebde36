/*
 * Pairs an identifier with a display text. toString returns the text, so any component that
 * renders items through toString shows it.
 */
package com.miveno.marciomartinez.chequera;

public class ModeloComboBox {
    private String idMiembro;
    private String textoMiembro;

    public String getIdMiembro() { return idMiembro; }

    public void setIdMiembro(String idMiembro) { this.idMiembro = idMiembro; }

    public String getTextoMiembro() { return textoMiembro; }

    public void setTextoMiembro(String textoMiembro) { this.textoMiembro = textoMiembro; }

    @Override
    public String toString() { return textoMiembro; }
}
