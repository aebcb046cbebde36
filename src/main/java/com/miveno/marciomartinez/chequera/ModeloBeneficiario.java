/*
 * A plain mutable record of nine values, eight of them text and one a boxed Boolean. Its getters
 * and setters store and return exactly what they are given, with no checks.
 */
package com.miveno.marciomartinez.chequera;

public class ModeloBeneficiario {
    /**
     * A boxed Boolean has three states: true, false, and null until setEstado is called. Unboxing
     * getEstado() into a boolean while it is null throws NullPointerException.
     */
    private Boolean estado;
    private String idCiudad;
    private String idEmpresa;
    private String idMiembro;
    private String codigoMiembro;
    private String textoMiembro;
    private String domicilio;
    private String telefono;
    /**
     * Held as a String, not a Boolean like estado, so callers must agree on its text form
     * themselves.
     */
    private String personaNatural;

    public Boolean getEstado() {
        return estado;
    }

    public void setEstado(Boolean estado) {
        this.estado = estado;
    }

    public String getIdCiudad() {
        return idCiudad;
    }

    public void setIdCiudad(String idCiudad) {
        this.idCiudad = idCiudad;
    }

    public String getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(String idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getIdMiembro() {
        return idMiembro;
    }

    public void setIdMiembro(String idMiembro) {
        this.idMiembro = idMiembro;
    }

    public String getCodigoMiembro() {
        return codigoMiembro;
    }

    public void setCodigoMiembro(String codigoMiembro) {
        this.codigoMiembro = codigoMiembro;
    }

    public String getTextoMiembro() {
        return textoMiembro;
    }

    public void setTextoMiembro(String textoMiembro) {
        this.textoMiembro = textoMiembro;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getPersonaNatural() {
        return personaNatural;
    }

    public void setPersonaNatural(String personaNatural) {
        this.personaNatural = personaNatural;
    }
}
