/*
 * Lets a spinner show currencies using the platform's simple spinner layouts for both the closed
 * and the drop-down views. Each row's text is replaced with the currency's name, because
 * ArrayAdapter would otherwise show the item's toString().
 */
package com.midazo.fafa368.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/** The currency spinner's adapter: shows each currency's name. */
class CustomAdapter(context: Context, list: List<UserModel>) :
    ArrayAdapter<UserModel>(context, android.R.layout.simple_spinner_item, list) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        named(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        named(super.getDropDownView(position, convertView, parent), position)

    private fun named(view: View, position: Int): View {
        (view as TextView).text = getItem(position)!!.getName()
        return view
    }
}
