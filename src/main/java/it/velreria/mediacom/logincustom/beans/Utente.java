/*
 * Carries the four registration fields as plain strings with no checks of its own, so any of them
 * may be null or blank.
 */
package it.velreria.mediacom.logincustom.beans;

/**
 * The user being registered, as the form fills it.
 */
public class Utente {

    private String nome;
    private String cognome;
    private String email;
    /**
     * Kept exactly as set; the PasswordValidator rule is not applied here.
     */
    private String password;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
