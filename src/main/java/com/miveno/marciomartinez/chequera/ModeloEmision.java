/*
 * Holds one issued cheque's values for the emission list as plain get/set pairs. Every value, the
 * amount included, is a string, so any sum over rows must parse total first. checkeado is the
 * row's only selection state and starts false.
 */
package com.miveno.marciomartinez.chequera;

/**
 * One issued cheque as ListadoEmisiones lists it. The amount is the plain number; the adapter adds "L.".
 */
public class ModeloEmision {
    private String idEmision;
    private String cuentaBanco;
    private String fecha;
    private String beneficiario;
    private String numeroCheque;
    private String comentario;
    /**
     * The amount is text without a currency sign, so whoever displays it adds the prefix. A value
     * that does not parse fails only at the place that parses it.
     */
    private String total;
    private boolean checkeado;

    public String getIdEmision() {
        return idEmision;
    }

    public void setIdEmision(String idEmision) {
        this.idEmision = idEmision;
    }

    public String getCuentaBanco() {
        return cuentaBanco;
    }

    public void setCuentaBanco(String cuentaBanco) {
        this.cuentaBanco = cuentaBanco;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(String beneficiario) {
        this.beneficiario = beneficiario;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public void setNumeroCheque(String numeroCheque) {
        this.numeroCheque = numeroCheque;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isCheckeado() {
        return checkeado;
    }

    public void setCheckeado(boolean checkeado) {
        this.checkeado = checkeado;
    }
}
