/*
 * Keeps a process-wide registry that maps View classes to a consumer, which writes a value into a
 * view, and a supplier, which reads a value back. The init block fills both maps with defaults for
 * TextView, CompoundButton and ImageView, and registerConsumer and registerProvider add or replace
 * entries afterwards. bind looks up both entries by the view's runtime class through
 * findMostSpecific, which picks the closest registered superclass, and passes them with the view,
 * the initial value and the owner to a ViewObservableValue.
 */
package app.browser.binding

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.lifecycle.LifecycleOwner
import app.browser.binding.ViewObservableValue.ViewValueConsumer
import app.browser.binding.ViewObservableValue.ViewValueSupplier

/**
 * 按 View 类型注册和查找读写值的方式，用于视图与值的双向绑定
 */
object ViewBinder {
    /**
     * Keyed by the exact class given at registration; lookups never read a key directly but scan
     * every entry, so a subclass without its own key still finds its parent's entry.
     */
    @JvmField
    val consumers = ArrayMap<Class<*>, ViewValueConsumer<*, *>>()
    @JvmField
    val providers = ArrayMap<Class<*>, ViewValueSupplier<*, *>>()

    /**
     * Runs once when the object is first used, so the defaults are present before any lookup or
     * bind call.
     */
    init {
        registerDefaults()
    }

    // 查找与 View 类型最接近的已注册类型
    fun <V : View, R> findMostSpecific(c: Class<V>, map: Map<Class<V>, R>): R? {
        var result: R? = null
        var match: Class<*>? = null

        for ((key, value) in map) {
            if (key.isAssignableFrom(c)) {
                // Keeps a key only if it is a subclass of the current match. For a CheckBox, both
                // TextView and CompoundButton are assignable from it; CompoundButton replaces
                // TextView, and when CompoundButton comes first TextView is rejected, so the
                // result does not depend on map order.
                if (match == null || match.isAssignableFrom(key)) {
                    match = key
                    result = value
                }
            }
        }

        // Null when no registered key is a superclass of, or equal to, the given class.
        return result
    }

    /**
     * 获取给定 View 的值消费类型，如果没有找到则返回 null。
     */
    fun <V : View, T : Any?> getConsumerForView(v: V): ViewValueConsumer<V, T>? {
        return getConsumer(v.javaClass)
    }

    @Suppress("UNCHECKED_CAST")
    fun <V : View, T : Any?> getConsumer(vClass: Class<V>): ViewValueConsumer<V, T>? {
        // The cast checks nothing at runtime, so the T a caller chooses must match the registered
        // value type, or a ClassCastException can appear when the consumer is later called.
        return findMostSpecific(vClass, consumers as Map<Class<V>, ViewValueConsumer<V, T>>)
    }

    fun <V : View, T : Any?> getProviderForView(v: V): ViewValueSupplier<V, T>? {
        return getProvider(v.javaClass)
    }

    @Suppress("UNCHECKED_CAST")
    fun <V : View, T : Any?> getProvider(vClass: Class<V>): ViewValueSupplier<V, T>? {
        return findMostSpecific(vClass, providers as Map<Class<V>, ViewValueSupplier<V, T>>)
    }

    /*
     * 注册默认框架规则
     */
    fun registerDefaults() {
        // TextView，兼容 CharSequence 与 String
        registerConsumer(TextView::class.java, TextViewTextConsumer())
        registerProvider(TextView::class.java, TextViewTextProvider())

        // CompoundButton，涵盖 CheckBox, Switch, ToggleButton 等
        registerConsumer(CompoundButton::class.java, CompoundButtonCheckedConsumer())
        registerProvider(CompoundButton::class.java, CompoundButtonCheckedProvider())

        // ImageView，兼容 Bitmap, Drawable, resource id
        registerConsumer(ImageView::class.java, ImageViewConsumer())
        registerProvider(ImageView::class.java, ImageViewDrawableProvider())
    }

    /**
     * 主方法用于将视图绑定到该值。底层值设置器
     * 是从视图类型中检索到的。这个方法是对该值进行双向绑定的入口点。
     *
     * ViewValueConsumer 和 ViewValueSupplier 是根据视图的类型自动解析的。
     *
     * 例如：调用 bind(anEditText) 将产生一个值的消费类型可以将
     * 该值反映在 EditText 中，也可以将 EditText 反映在值中。
     *
     * @param v         要绑定的view
     * @param initial   要绑定的初始值
     * @param owner     observableValue 的所有者
     * @param <V>       View 的类型.
     * @param <T>       值的类型
     * @return `ViewObservableValue`
     */
    fun <V : View, T : Any?> bind(v: V,
                                  initial: T? = null,
                                  owner: LifecycleOwner? = null): ViewObservableValue<V, T> {
        // Binding fails at once when no consumer matches, because a value could never be written
        // to the view.
        val consumer: ViewValueConsumer<V, T> =
            getConsumerForView<V, T>(v)
                ?: throw IllegalArgumentException("Cannot auto-bindView for: $v")

        // A missing supplier is allowed; the view can then be written but not read back.
        val provider: ViewValueSupplier<V, T>? =
            getProviderForView<V, T>(v)

        return ViewObservableValue(v, initial, owner, consumer, provider)
    }

    /**
     * 注册(或覆盖)消费类型
     */
    fun <V : View, T : Any?> registerConsumer(vClass: Class<V>, consumer: ViewValueConsumer<V, T>) {
        // A later call with the same class replaces the earlier entry, including a default; a key
        // for a subclass wins over a parent key for that subclass and its descendants.
        consumers[vClass] = consumer
    }

    /**
     * 注册(或覆盖)供应商类型
     */
    fun <V : View, T : Any?> registerProvider(vClass: Class<V>, provider: ViewValueSupplier<V, T>) {
        providers[vClass] = provider
    }

    /******* 默认的 Consumer Providers 实现  */
    class CompoundButtonCheckedConsumer :
        ViewValueConsumer<CompoundButton, Boolean> {
        override fun accept(view: CompoundButton, t: Boolean?) {
            // A null value throws NullPointerException here instead of changing the checked state.
            view.isChecked = t!!
        }
    }

    class CompoundButtonCheckedProvider :
        ViewValueSupplier<CompoundButton, Boolean> {
        override fun provide(view: CompoundButton): Boolean {
            return view.isChecked
        }
    }

    class TextViewTextConsumer :
        ViewValueConsumer<TextView, CharSequence> {
        override fun accept(view: TextView, t: CharSequence?) {
            view.text = t
        }
    }

    class TextViewTextProvider :
        ViewValueSupplier<TextView, CharSequence> {
        override fun provide(view: TextView): CharSequence? {
            return view.text
        }
    }

    class ImageViewConsumer :
        ViewValueConsumer<ImageView, Any?> {
        override fun accept(view: ImageView, t: Any?) {
            if (t is Bitmap ) {
                view.setImageBitmap(t)
            } else if (t is Drawable ) {
                view.setImageDrawable(t)
            } else if (t is Int ) {
                // An Int is treated as a drawable resource id.
                view.setImageResource((t as Int?)!!)
            } else if (t == null) {
                view.setImageDrawable(null)
            } else {
                // Any other type only logs a warning and leaves the current image in place.
                Log.w("ViewBindingContext", "unsupported data type for ImageView: " + t.javaClass)
            }
        }
    }

    class ImageViewDrawableProvider :
        ViewValueSupplier<ImageView, Drawable> {
        override fun provide(view: ImageView): Drawable? {
            return view.drawable
        }
    }
}
