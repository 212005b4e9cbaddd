/*
 * Holds one row of table "padiglione": its code, localized names, Android HTML and image URLs, and
 * a last-modified value kept as text.
 */
package it.mce.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "padiglione")
public class Padiglione extends Model {

	/**
	 * The field name differs from its column "DesPadiglione", the same column name Convegno and
	 * Evento use for their padiglione text.
	 */
	@Column(name = "DesPadiglione")
	public String codice_padiglione;
	
	@Column(name = "DesPadiglione_it")
	public String nome_padiglione_it;

	@Column(name = "DesPadiglione_en")
	public String nome_padiglione_en;

	@Column(name = "UrlHtmlAndroid")
	public String url_html;

	@Column(name = "UrlImageAndroid")
	public String url_image;
	
	@Column(name = "DatDataLastMod")
	public String last_mod;
	
	public Padiglione() {
		super();
	}

}
