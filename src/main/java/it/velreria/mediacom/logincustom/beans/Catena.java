/*
 * A chain with an id and a name, mapped from JSON with unknown fields ignored, and parcelable so
 * it can travel in intents and bundles.
 */
package it.velreria.mediacom.logincustom.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A chain store, one item of the server's "catene".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Catena implements Parcelable {

    private int id;
    private String nome;

    public Catena() {
    }

    public Catena(int id, String nome) {
        this.id = id;
        this.nome = nome;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written id first, then name; createFromParcel must read them in the same
        // order.
        dest.writeInt(id);
        dest.writeString(nome);
    }

    /**
     * Android finds this creator by the name CREATOR when it unparcels.
     */
    public static final Parcelable.Creator<Catena> CREATOR = new Parcelable.Creator<Catena>() {
        public Catena createFromParcel(Parcel in) {
            return new Catena(in.readInt(), in.readString());
        }

        public Catena[] newArray(int size) {
            return new Catena[size];
        }
    };
}
