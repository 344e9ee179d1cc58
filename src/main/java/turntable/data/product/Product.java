/*
 * Describes one product entry. The id, banner resource, name and price are fixed, while label and
 * selected can change after construction. The two mutable fields take no part in equality, hashing
 * or toString.
 */
package turntable.data.product;

import kotlin.jvm.internal.Intrinsics;

public final class Product {

    public final int bannerRes;
    public final String id;
    public String label;
    public final String name;
    public final int price;
    /**
     * Defaults to false. Flipping it doesn't change equals or hashCode, so a product can stay in a
     * hash set while its selection changes.
     */
    public boolean selected;

    public Product(String id, int bannerRes, String name, int price) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.bannerRes = bannerRes;
        this.name = name;
        this.price = price;
        this.label = "";
    }

    public final int getBannerRes() {
        return bannerRes;
    }

    public final String getLabel() {
        return label;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final int getPrice() {
        return price;
    }

    public final boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Product) {
                Product that = (Product) obj;
                if (Intrinsics.areEqual(this.id, that.id) && this.bannerRes == that.bannerRes && Intrinsics.areEqual(this.name, that.name) && this.price == that.price) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String hashCode = this.id;
        int result = ((hashCode != null ? hashCode.hashCode() : 0) * 31) + this.bannerRes;
        String hashCode2 = this.name;
        return (((result * 31) + (hashCode2 != null ? hashCode2.hashCode() : 0)) * 31) + this.price;
    }

    @Override
    public String toString() {
        return "Product(id=" + this.id + ", bannerRes=" + this.bannerRes + ", name=" + this.name + ", price=" + this.price + ")";
    }
}
