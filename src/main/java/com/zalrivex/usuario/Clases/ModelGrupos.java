/*
 * Plate label plus a public checked flag that CustomAdapterCheck copies onto each row's checkbox.
 */
package com.zalrivex.usuario.Clases;

/**
 * Una fila con marca de la lista de placas.
 */
public class ModelGrupos {

    private String name;
    public boolean checked;

    public ModelGrupos(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() { return name; }
}
