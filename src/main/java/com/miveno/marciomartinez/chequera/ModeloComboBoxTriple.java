/*
 * Holds an identifier, a code and a display text as Strings. Unlike its sibling classes it does
 * not override toString, so rendering it as text gives Object's class-name-and-hash form, not
 * textoMiembro.
 */
package com.miveno.marciomartinez.chequera;

public class ModeloComboBoxTriple {
    private String idMiembro;
    private String codigoMiembro;
    private String textoMiembro;

    public String getIdMiembro() { return idMiembro; }

    public void setIdMiembro(String idMiembro) { this.idMiembro = idMiembro; }

    public String getCodigoMiembro() { return codigoMiembro; }

    public void setCodigoMiembro(String codigoMiembro) { this.codigoMiembro = codigoMiembro; }

    public String getTextoMiembro() { return textoMiembro; }

    public void setTextoMiembro(String textoMiembro) { this.textoMiembro = textoMiembro; }
}
