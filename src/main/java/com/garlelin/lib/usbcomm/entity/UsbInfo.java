/*
 * Holds seven String fields and an int state for one USB entry as a Parcelable, so it can travel
 * through Intents, Bundles or binder calls. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and the framework rebuilds an instance from a parcel through
 * CREATOR.
 */
package com.garlelin.lib.usbcomm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UsbInfo implements Parcelable {
    private String path;
    private String manufacturer;
    private String product;
    private String serial;
    private String vendor;
    private String version;
    private String protocol;
    /**
     * The class gives state no fixed meaning, and it is the last value in the parcel.
     */
    private int state;

    /**
     * The empty constructor leaves every String null and state at 0. Null strings still parcel,
     * because writeString and readString carry null.
     */
    public UsbInfo() {
    }

    public UsbInfo(String path, String manufacturer, String product, String serial, String vendor, String version, String protocol, int state) {
        this.path = path;
        this.manufacturer = manufacturer;
        this.product = product;
        this.serial = serial;
        this.vendor = vendor;
        this.version = version;
        this.protocol = protocol;
        this.state = state;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: path, manufacturer, product,
     * serial, vendor, version, protocol, then state. Reordering one side only would shift values
     * into the wrong fields.
     */
    protected UsbInfo(Parcel in) {
        path = in.readString();
        manufacturer = in.readString();
        product = in.readString();
        serial = in.readString();
        vendor = in.readString();
        version = in.readString();
        protocol = in.readString();
        state = in.readInt();
    }

    public int getState() {
        return state;
    }

    public String getProduct() {
        return product;
    }

    public String getVendor() {
        return vendor;
    }

    public String getPath() {
        return path;
    }

    /**
     * Parcel looks up this static field to rebuild a UsbInfo. createFromParcel uses the protected
     * constructor, and newArray sizes typed arrays.
     */
    public static final Creator<UsbInfo> CREATOR = new Creator<UsbInfo>() {
        @Override
        public UsbInfo createFromParcel(Parcel in) {
            return new UsbInfo(in);
        }

        @Override
        public UsbInfo[] newArray(int size) {
            return new UsbInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and an int, with no file descriptors.
        return 0;
    }

    public String getSerial() {
        return serial;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getVersion() {
        return version;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(manufacturer);
        dest.writeString(product);
        dest.writeString(serial);
        dest.writeString(vendor);
        dest.writeString(version);
        dest.writeString(protocol);
        dest.writeInt(state);
    }
}
