/*
 * Binds DataModel rows into row_item views, reusing the recycled view the list passes in and
 * inflating a new one only when there is none.
 */
package com.zalrivex.usuario.Extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrivex.usuario.Clases.DataModel;
import com.zalrivex.usuario.R;

import java.util.ArrayList;

/**
 * Filas del historico: numero y fecha, direccion, velocidad y kilometros.
 */
public class CustomAdapter extends ArrayAdapter<DataModel> {

    public CustomAdapter(ArrayList<DataModel> data, Context context) {
        super(context, R.layout.row_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list view attaches rows itself and does not accept
            // them being attached here.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item, parent, false);
        }
        DataModel dataModel = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(dataModel.getName());
        ((TextView) convertView.findViewById(R.id.type)).setText(dataModel.getType());
        ((TextView) convertView.findViewById(R.id.detalle)).setText(dataModel.getVelocidad() + dataModel.getKilometros());
        return convertView;
    }
}
