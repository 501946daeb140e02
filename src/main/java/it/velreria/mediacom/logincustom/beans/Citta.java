/*
 * A city with an id and a name, mapped from JSON with unknown fields ignored; being Serializable
 * lets it go into intents and bundles with default serialization of both fields.
 */
package it.velreria.mediacom.logincustom.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A city, one item of the server's "comuni".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Citta implements Serializable {

    private int id;
    private String nome;

    public Citta() {
    }

    public Citta(int id, String nome) {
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
}
