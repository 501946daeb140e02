/*
 * Adapter for spinners and lists of chains that shows each chain's name in both the closed view
 * and the drop-down.
 */
package it.velreria.mediacom.logincustom.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.velreria.mediacom.logincustom.beans.Catena;

import java.util.ArrayList;

/**
 * Shows each chain by its name.
 */
public class ItemAdapter extends ArrayAdapter<Catena> {

    public ItemAdapter(Context context, int resource, ArrayList<Catena> items) {
        // resource must be a layout whose root is a TextView, because both views are cast to one.
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter binds each item's toString text; named then overwrites it with the
        // name.
        return named(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(position, super.getDropDownView(position, convertView, parent));
    }

    private View named(int position, View view) {
        ((TextView) view).setText(getItem(position).getNome());
        return view;
    }
}
