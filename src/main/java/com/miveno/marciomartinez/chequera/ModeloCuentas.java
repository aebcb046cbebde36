/*
 * Carries one cheque account's fields between the code that reads accounts and the list that shows
 * them, as plain get/set pairs with no checks. Ids are kept as strings, and the two flags are bare
 * booleans that stay false until set.
 */
package com.miveno.marciomartinez.chequera;

/**
 * One cheque account of this device, as Cuentas lists it.
 */
public class ModeloCuentas {
    /**
     * Nothing here keeps idBanco and banco naming the same bank, so whoever fills the object must
     * set both together.
     */
    private String idCuenta;
    private String idBanco;
    private String banco;
    private String numeroCuenta;
    private String descripcion;
    private boolean estado;
    private boolean predeterminada;

    public String getIdCuenta() {
        return idCuenta;
    }

    public void setIdCuenta(String idCuenta) {
        this.idCuenta = idCuenta;
    }

    public String getIdBanco() {
        return idBanco;
    }

    public void setIdBanco(String idBanco) {
        this.idBanco = idBanco;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getNumeroCuenta() {
        return numeroCuenta;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public boolean getEstado() {
        return estado;
    }

    public void setEstado(boolean estado) {
        this.estado = estado;
    }

    public boolean getPredeterminada() {
        return predeterminada;
    }

    public void setPredeterminada(boolean predeterminada) {
        this.predeterminada = predeterminada;
    }
}
