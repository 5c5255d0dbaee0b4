package com.personal.personalqr.commons.result;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;

public class EmailScanResultListener extends ScanResultListener {

	private EmailAddressParsedResult emailResult;
	private String email;
	private String subject;
	private String body;
	
	public EmailScanResultListener(ScanResultActivityViewDelegate delegate, Result result) {
		super(delegate, result);
	}

	@Override
	public void onClick(View v) {
		sendEmail();		
	}

	@Override
	public void setAutomaticAction() {
		sendEmail();
	}

	
	/**
	 * Metodo encargado de iniciar valores para el Email
	 */
	private void initEmail(){
        super.init();
		emailResult = (EmailAddressParsedResult) parsedResult;
	}
	
	/**
	 * Metodo para pedir el enviar un Email 
	 */
	private void sendEmail(){
		initEmail();
		loadFields();
		// With automatic action on and the scan not coming from a file, the result screen
		// finishes. The mail chooser still opens afterwards.
		if(checkConfigAuto() && !delegate.isFromFileResult()){
			delegate.getActivity().finish();
		}
		
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// Each part is percent-encoded so that spaces, '&' or '?' in the subject or body cannot
		// break the mailto query.
		String uri = "mailto:" + Uri.encode(email) + 
				"?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
		Uri data = Uri.parse(uri);
		intent.setData(data);
		getActivity().startActivity(Intent.createChooser(intent, "Completar la accion mediante:"));
	}
	
	/**
	 * Metodo encargado de rellenar todos los campos para
	 * el EmailResult, este metodo es susceptible a desastres
	 * cuando el handle proviene de un Elemento de local
	 */
	private void loadFields() {
		// Si no se pudo parsear el resultado es necesario
		// obtener los datos por fuerza bruta
		if (emailResult == null) {
			// This path is used only when parsing failed. It reads the stored content by fixed
			// offsets around the ";SUB" and ";BODY" markers.
			getEmailFromHistory();
		} else {
			email = emailResult.getEmailAddress();
			subject = emailResult.getSubject();
			body = emailResult.getBody();
		}

		// A null subject or body becomes a single space so that the concatenated URI never
		// contains the text null.
		if (subject == null)
			subject = " ";
		if (body == null)
			body = " ";
	}
		
	/**
	 * Metodo encargado de rellenar la informacion del Email
	 * a partir del contenido del item guardado
	 */
	private void getEmailFromHistory() {
		String chain = delegate.getItem().getContent();
		int fin = chain.indexOf(";SUB");
		int inicio = 10;
		if (fin == -1) {
			fin = chain.length();
			inicio = 7;
		}
		// Fuerza bruta para parsear la informacion del Email
		email = chain.substring(inicio, fin);
		int fin2 = chain.indexOf(";BODY");
		if (fin2 != -1) {
			subject = (String) chain.subSequence(fin + 5, fin2);
		}
		int fin3 = chain.indexOf(";BODY");
		if (fin3 != -1) {
			body = chain.substring(fin3 + 6, chain.length() - 2);
		}
	}
}
