/*
 * ActiveAndroid model for exhibitors. Each public field maps to a column of the table
 * "espositori", and the storage uses the column names, not the field names. The getters return the
 * fields exactly as stored, and showCatalogo is the only field with a setter.
 */
package it.mce.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * Exhibitor rows in table "espositori"; the columns are named after the keys of the exhibitors'
 * JSON, which the splash reads into the fields.
 */
@Table(name = "espositori")
public class Espositore extends Model implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The exhibitor code is the only indexed column, so lookups by CdaEspositore use the index.
	 */
	@Column(index = true, name = "CdaEspositore")
	public String codice_espositore;
	@Column(name = "CdaManifestazione")
	public String codice_manifestazione;
	@Column(name = "DesEspositore")
	public String des_espositore;
	@Column(name = "DesEspositoreEng")
	public String des_espositore_eng;
	@Column(name = "DesRagSoc")
	public String ragione_sociale;
	@Column(name = "DesIndirizzo")
	public String indirizzo;
	@Column(name = "DesCap")
	public String cap;
	@Column(name = "DesComune")
	public String comune;
	@Column(name = "DesProvincia")
	public String provincia;
	@Column(name = "DesNazione")
	public String nazione;
	@Column(name = "DesTelefono")
	public String telefono;
	@Column(name = "DesFax")
	public String fax;
	@Column(name = "DesEmail")
	public String email;
	@Column(name = "DeSito")
	public String sito;
	@Column(name = "DesPadiglione")
	public String padiglione;
	@Column(name = "DesStand")
	public String stand;
	@Column(name = "DesMerceologie")
	public String merceologie;
	@Column(name = "DesMerceologie_en")
	public String merceologie_en;
	@Column(name = "PrgEspositore")
	public String prgEspositore;
	@Column(name = "DesLogo")
	public String urlLogo;
	/**
	 * The only column that is not a string.
	 */
	@Column(name = "FlgAbilitaCatalogo")
	public boolean showCatalogo;

	/**
	 * ActiveAndroid needs this public no-argument constructor to build instances from rows.
	 */
	public Espositore() {
		super();
	}

	public String getCodice_espositore() {
		return codice_espositore;
	}

	public String getRagione_sociale() {
		return ragione_sociale;
	}

	public String getIndirizzo() {
		return indirizzo;
	}

	public String getCap() {
		return cap;
	}

	public String getComune() {
		return comune;
	}

	public String getNazione() {
		return nazione;
	}

	public String getTelefono() {
		return telefono;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}

	public String getSito() {
		return sito;
	}

	public String getPadiglione() {
		return padiglione;
	}

	public String getStand() {
		return stand;
	}

	public String getMerceologie() {
		return merceologie;
	}

	public String getMerceologie_en() {
		return merceologie_en;
	}

	/**
	 * Returns urlLogo, the value of the DesLogo column.
	 */
	public String getLogo() {
		return urlLogo;
	}

	public void setShowCatalogo(boolean showCatalogo) {
		this.showCatalogo = showCatalogo;
	}
}
