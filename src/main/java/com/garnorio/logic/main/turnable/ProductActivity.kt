package com.garnorio.logic.main.turnable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnorio.logic.R
import turntable.data.product.Product
import turntable.util.TurntableUtilsKt

/**
 * Shop of the lucky wheel: the products of the TurntableAction, each bought with credits.
 */
class ProductActivity : AppCompatActivity(R.layout.activity_list) {

    private val action = TurntableUtilsKt.getTurntableAction()
    private val products: List<Product> = action.products

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(R.string.product_title)
        showCredits()
        findViewById<RecyclerView>(R.id.recyclerView)!!.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = ProductAdapter()
        }
    }

    private fun redeem(product: Product) {
        val data = action.data
        if (data.currentCredits < product.price) {
            Toast.makeText(this, R.string.product_not_enough, Toast.LENGTH_SHORT).show()
            return
        }
        data.currentCredits = data.currentCredits - product.price
        action.updateProducts(products, product) { }
        Toast.makeText(this, getString(R.string.product_redeemed_format, product.name), Toast.LENGTH_SHORT).show()
        showCredits()
    }

    private fun showCredits() {
        val data = action.data
        findViewById<TextView>(R.id.headerTv)!!.text = getString(R.string.turntable_credits_format, data.currentCredits, data.rotateCount)
    }

    private inner class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = products.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_proxy, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val product = products[position]
            holder.itemView.findViewById<android.widget.ImageView>(R.id.iconIv)!!.setImageResource(product.bannerRes)
            holder.itemView.findViewById<TextView>(R.id.nameTv)!!.text = product.name + "  " + getString(R.string.product_price_format, product.price)
            holder.itemView.findViewById<android.widget.CheckBox>(R.id.checkBox)!!.visibility = android.view.View.GONE
            holder.itemView.setOnClickListener { redeem(product) }
        }
    }
}
