/*
 * Binds ModelGrupos rows into row_item_check views, showing the plate and mirroring the model's
 * checked flag onto the row's checkbox.
 */
package com.zalrivex.usuario.Extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrivex.usuario.Clases.ModelGrupos;
import com.zalrivex.usuario.R;

import java.util.ArrayList;

/**
 * Filas de placas, cada una con su marca.
 */
public class CustomAdapterCheck extends ArrayAdapter<ModelGrupos> {

    public CustomAdapterCheck(ArrayList<ModelGrupos> data, Context context) {
        super(context, R.layout.row_item_check, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item_check, parent, false);
        }
        ModelGrupos modelo = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(modelo.getName());
        ((CheckBox) convertView.findViewById(R.id.checkBox)).setChecked(modelo.checked);
        return convertView;
    }
}
