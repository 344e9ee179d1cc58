/*
 * Builds read-only Kotlin property delegates that pull typed values from the Bundle an owner
 * exposes through extraBundle. Each factory null-checks the key name, and any object default, once
 * when the delegate is made. After that, every getValue asks thisRef for its bundle afresh and
 * reads that key, so nothing is cached and later bundle changes show through. When extraBundle
 * returns null or the key is absent, a delegate yields its default, null for bundleParcelable, or
 * an empty list for the two list readers.
 */
package app.support;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public interface BundleOwner {

    /**
     * Each factory takes an owner argument, but the delegate it returns reads from the thisRef
     * passed at each access, so one delegate instance can serve any BundleOwner.
     */
    final class BundleDelegates {
        public static ReadOnlyProperty<BundleOwner, Boolean> bundleBoolean(BundleOwner owner, final String name, final boolean default2) {
            Intrinsics.checkNotNullParameter(name, "name");
            return new ReadOnlyProperty<BundleOwner, Boolean>() {
                // Both arguments are null-checked before the bundle is read, so a null thisRef
                // throws rather than falling back to the default; the same checks open every
                // delegate below.
                public final boolean resolve(BundleOwner thisRef, KProperty<?> property) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "<anonymous parameter 1>");
                    Bundle extras = thisRef.extraBundle();
                    // getBoolean also returns default2 when the key is missing, so with default2
                    // true an empty bundle and a null bundle both read true, while a stored false
                    // reads false.
                    return extras != null ? extras.getBoolean(name, default2) : default2;
                }
            
                @Override
                public Boolean getValue(BundleOwner thisRef, KProperty<?> property) {
                    return Boolean.valueOf(resolve(thisRef, property));
                }
            };
        }
    
        public static ReadOnlyProperty<BundleOwner, Integer> bundleInt(BundleOwner owner, final String name, final int default2) {
            Intrinsics.checkNotNullParameter(name, "name");
            return new ReadOnlyProperty<BundleOwner, Integer>() {
                public final int resolve(BundleOwner thisRef, KProperty<?> property) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "<anonymous parameter 1>");
                    Bundle extras = thisRef.extraBundle();
                    // As with booleans, a null bundle and a missing key both give default2; e.g.
                    // default 0 with a bundle holding name=5 reads 5.
                    return extras != null ? extras.getInt(name, default2) : default2;
                }
            
                @Override
                public Integer getValue(BundleOwner thisRef, KProperty<?> property) {
                    return Integer.valueOf(resolve(thisRef, property));
                }
            };
        }
    
        /**
         * The only single-value reader without a default: a missing bundle or key yields null, so
         * callers of this delegate must handle null.
         */
        public static <T extends Parcelable> ReadOnlyProperty<BundleOwner, T> bundleParcelable(BundleOwner owner, final String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            return new ReadOnlyProperty<BundleOwner, T>() {
                public final T resolve(BundleOwner thisRef, KProperty<?> property) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "<anonymous parameter 1>");
                    Bundle extras = thisRef.extraBundle();
                    if (extras != null) {
                        return extras.getParcelable(name);
                    }
                    return null;
                }
            
                @Override
                public T getValue(BundleOwner thisRef, KProperty<?> property) {
                    return resolve(thisRef, property);
                }
            };
        }
    
        /**
         * default2 is checked non-null when the delegate is made, so this delegate never yields
         * null.
         */
        public static <T extends Parcelable> ReadOnlyProperty<BundleOwner, T> bundleParcelableOrDefault(BundleOwner owner, final String name, final T default2) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(default2, "default");
            return new ReadOnlyProperty<BundleOwner, T>() {
                public final T resolve(BundleOwner thisRef, KProperty<?> property) {
                    T parcelable;
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "<anonymous parameter 1>");
                    Bundle extras = thisRef.extraBundle();
                    // The assignment inside the condition reads the key once; a stored null and an
                    // absent key both fall to default2.
                    return (extras == null || (parcelable = extras.getParcelable(name)) == null) ? default2 : parcelable;
                }
            
                @Override
                public T getValue(BundleOwner thisRef, KProperty<?> property) {
                    return resolve(thisRef, property);
                }
            };
        }
    
        public static <T extends Parcelable> ReadOnlyProperty<BundleOwner, List<T>> bundleParcelableList(BundleOwner owner, final String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            return new ReadOnlyProperty<BundleOwner, List<T>>() {
                public final List<T> resolve(BundleOwner thisRef, KProperty<?> property) {
                    List<T> list;
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "<anonymous parameter 1>");
                    Bundle extras = thisRef.extraBundle();
                    // A missing bundle or list gives CollectionsKt.emptyList, so callers always
                    // get a list and can iterate without a null check.
                    return (extras == null || (list = extras.getParcelableArrayList(name)) == null) ? CollectionsKt.<T>emptyList() : list;
                }
            
                @Override
                public List<T> getValue(BundleOwner thisRef, KProperty<?> property) {
                    return resolve(thisRef, property);
                }
            };
        }
    
        public static ReadOnlyProperty<BundleOwner, String> bundleString(BundleOwner owner, final String name, final String default2) {
            Intrinsics.checkNotNullParameter(name, "name");
            // Like the Parcelable default, this one is required non-null, so the string delegate
            // never yields null.
            Intrinsics.checkNotNullParameter(default2, "default");
            return new ReadOnlyProperty<BundleOwner, String>() {
                @Override
                public final String getValue(BundleOwner thisRef, KProperty<?> property) {
                    String string;
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "<anonymous parameter 1>");
                    Bundle extras = thisRef.extraBundle();
                    // getString is called without a default and null then maps to default2; e.g.
                    // default "none" with the key absent reads none.
                    return (extras == null || (string = extras.getString(name)) == null) ? default2 : string;
                }
            };
        }
    
        public static ReadOnlyProperty<BundleOwner, List<String>> bundleStringList(BundleOwner owner, final String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            return new ReadOnlyProperty<BundleOwner, List<String>>() {
                @Override
                public final List<String> getValue(BundleOwner thisRef, KProperty<?> property) {
                    List<String> list;
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "<anonymous parameter 1>");
                    Bundle extras = thisRef.extraBundle();
                    // Same empty-list fallback as bundleParcelableList, for string array lists.
                    return (extras == null || (list = extras.getStringArrayList(name)) == null) ? CollectionsKt.<String>emptyList() : list;
                }
            };
        }
    }

    /**
     * Source of every delegate's values, called on each property read; returning null makes every
     * delegate yield its fallback.
     */
    Bundle extraBundle();
}
