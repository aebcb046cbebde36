/*
 * Holds an identifier, a display text and an Interes value, all as Strings. toString returns only
 * the display text, so Interes is reached through getInteres and is not shown when the item is
 * rendered.
 */
package com.miveno.marciomartinez.chequera;

public class ModeloComboBoxInteres {
    private String idMiembro;
    private String textoMiembro;
    private String Interes;

    public String getIdMiembro() {
        return idMiembro;
    }

    public void setIdMiembro(String idMiembro) {
        this.idMiembro = idMiembro;
    }

    public String getTextoMiembro() {
        return textoMiembro;
    }

    public void setTextoMiembro(String textoMiembro) {
        this.textoMiembro = textoMiembro;
    }

    public String getInteres() {
        return Interes;
    }

    public void setInteres(String Interes) {
        this.Interes = Interes;
    }

    @Override
    public String toString() {
        return textoMiembro;
    }
}
