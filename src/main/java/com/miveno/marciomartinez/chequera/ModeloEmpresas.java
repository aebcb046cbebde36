/*
 * Carries one company's id, name and active flag for the company list as plain get/set pairs. The
 * id is a string and estado stays false until set.
 */
package com.miveno.marciomartinez.chequera;

/**
 * One company of this device, as Empresas lists it.
 */
public class ModeloEmpresas {
    private String idEmpresa;
    private String empresa;
    private boolean estado;

    public String getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(String idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public boolean getEstado() {
        return estado;
    }

    public void setEstado(boolean estado) {
        this.estado = estado;
    }
}
