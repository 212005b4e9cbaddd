/*
 * Stores a favourite as a pair of strings, its type and its id.
 */
package it.mce.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.io.Serializable;

public class Preferiti extends Model implements Serializable {

	@Column(name = "tipo")
	public String tipoPreferito;

	@Column(name = "preferito")
	public String preferitoID;

	public Preferiti() {
		super();
	}

	public String getTipoPreferito() {
		return tipoPreferito;
	}

	public void setTipoPreferito(String tipoPreferito) {
		this.tipoPreferito = tipoPreferito;
	}

	public String getPreferitoID() {
		return preferitoID;
	}

	public void setPreferitoID(String preferito) {
		this.preferitoID = preferito;
	}
}
