/*
 * A mutable holder that passes fourteen text values about one record between the code that fills
 * it and the code that reads it. Paired getters and setters do no validation or conversion. Each
 * field is a String that starts null and keeps whatever the last setter call passed, including
 * null or an empty string. Nothing is computed here, so callers own any parsing, formatting and
 * consistency between fields.
 */
package com.miveno.marciomartinez.chequera;

/**
 * No constructor is declared, so objects come only from the implicit no-argument one, and each
 * value has to be set afterwards one call at a time.
 */
public class ModeloAutorizacion1 {
    private String ID_Solicitud;
    private String Numero_Solicitud;
    private String ID_Cliente;
    private String Nombre;
    /**
     * Amounts and rates are kept as text, so a value like "1500.00" reaches the reader exactly as
     * written, and any arithmetic needs the caller to parse it first.
     */
    private String TotalFinanciamiento;
    private String Tasa_Interes;
    private String Capital;
    private String Intereses;
    private String TotalCuotas;
    private String ValorCuota;
    private String FechaInicial;
    private String CuotasEnMes;
    /**
     * Kept as a String rather than a boolean, so its meaning rests on whatever text the caller
     * stores, and null means it was never set.
     */
    private String CobrarSabado;

    private String Nombre_Frecuencia_Pago;

    public String getID_Solicitud() {
        return ID_Solicitud;
    }

    public void setID_Solicitud(String ID_Solicitud) {
        this.ID_Solicitud = ID_Solicitud;
    }

    public String getNumero_Solicitud() {
        return Numero_Solicitud;
    }

    public void setNumero_Solicitud(String Numero_Solicitud) {
        this.Numero_Solicitud = Numero_Solicitud;
    }

    public String getID_Cliente() {
        return ID_Cliente;
    }

    public void setID_Cliente(String ID_Cliente) {
        this.ID_Cliente = ID_Cliente;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String Nombre) {
        this.Nombre = Nombre;
    }

    public String getTotalFinanciamiento() {
        return TotalFinanciamiento;
    }

    public void setTotalFinanciamiento(String TotalFinanciamiento) {
        this.TotalFinanciamiento = TotalFinanciamiento;
    }

    public String getTasa_Interes() {
        return Tasa_Interes;
    }

    public void setTasa_Interes(String Tasa_Interes) {
        this.Tasa_Interes = Tasa_Interes;
    }

    public String getCapital() {
        return Capital;
    }

    /**
     * Setting this leaves Intereses and TotalFinanciamiento as they were, because no field here is
     * derived from another.
     */
    public void setCapital(String Capital) {
        this.Capital = Capital;
    }

    public String getIntereses() {
        return Intereses;
    }

    public void setIntereses(String Intereses) {
        this.Intereses = Intereses;
    }

    public String getTotalCuotas() {
        return TotalCuotas;
    }

    public void setTotalCuotas(String TotalCuotas) {
        this.TotalCuotas = TotalCuotas;
    }

    public String getValorCuota() {
        return ValorCuota;
    }

    public void setValorCuota(String ValorCuota) {
        this.ValorCuota = ValorCuota;
    }

    public String getFechaInicial() {
        return FechaInicial;
    }

    public void setFechaInicial(String FechaInicial) {
        this.FechaInicial = FechaInicial;
    }

    public String getCuotasEnMes() {
        return CuotasEnMes;
    }

    public void setCuotasEnMes(String CuotasEnMes) {
        this.CuotasEnMes = CuotasEnMes;
    }

    public String getCobrarSabado() {
        return CobrarSabado;
    }

    public void setCobrarSabado(String CobrarSabado) {
        this.CobrarSabado = CobrarSabado;
    }

    public String getNombre_Frecuencia_Pago() {
        return Nombre_Frecuencia_Pago;
    }

    public void setNombre_Frecuencia_Pago(String Nombre_Frecuencia_Pago) {
        this.Nombre_Frecuencia_Pago = Nombre_Frecuencia_Pago;
    }
}
