package com.personal.personalqr.commons.result;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;
import com.personal.personalqr.commons.utils.ContactUtils;

/**
 * Offers two actions on a scanned contact: open the dialer with one of its numbers, or open the
 * system contact editor prefilled with the card's fields.
 */
public class ContactScanResultListener extends ScanResultListener{

	private Intent intent;
	private Dialog dialog;
	private AddressBookParsedResult contactResult;

	// Datos Persona
	private String[] names;
	private String pronunciation;
	private String[] phoneNumbers;
	private String[] phoneTypes;
	private String[] emails;
	private String url;
	private String birthday;
	private String note;
	private String[] emailTypes;
	private String instantMessenger;

	// Dato matriz
	private String address;
	private String address1Type;

	// Datos Lugar de trabajo
	private String org;
	private String title;

	public ContactScanResultListener(ScanResultActivityViewDelegate delegate, Result result) {
		super(delegate, result);
	}

	@Override
	public void onClick(View v) {
		optionsContact();			
	}

	/**
	 * Ejecuta la opcion programada
	 */
	@Override
	public void setAutomaticAction() {
		optionsContact();
	}

	/**
	 * Lanza el Dialogo de Opciones
	 */
	private void optionsContact(){
		// The menu appears only when a Result was supplied. Item 0 dials and item 1 saves,
		// matching the indexes handled in listenerGeneralAction.
		if(super.checkResult()){
			/*
	         * Opciones disponibles
	         */
	        String[] itemsContact = {"Llamar", "Agendar"};
			dialog = new AlertDialog.Builder(delegate.getActivity())
			.setTitle("Elige una opcion...")
			.setItems(itemsContact, listenerGeneralAction)
			.create();
			dialog.setCancelable(true);
			dialog.show();
			
		}
	}

	/**
	 * Metodo encargado de manejar la logica cuando
	 * se escoge el llamar un telefono por parte del usuario
	 */
	private void callContact(){
		getNumber();
		if(phoneNumbers != null){
			// The options dialog is cancelled before chooseNumber puts the number picker into the
			// same dialog field.
			if(phoneNumbers.length > 1){
				// Cerrar el DialogoPrincipal y Abrir el Dialogo
				// con la lista de numeros
				dialog.cancel();
				chooseNumber();
			}else{
				// Solo hay un numero, se llama para hacer el llamado
				callNumber(phoneNumbers[0]);
			}
		} else{
			dialog.cancel();
			Toast toast = Toast.makeText(delegate.getActivity(), 
					delegate.getActivity().getString(R.string.call_number_not_found), 
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Metodo encargado de lanzar un dialogo con la lista de numeros
	 * que contiene en Contacto en su ParseResult
	 */
	private void chooseNumber(){
        dialog = new AlertDialog.Builder(delegate.getActivity())
        .setTitle("Llamar a ...")
        .setItems(phoneNumbers, listenerCallNumberSelected)
        .create();
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Metodo encargado de hacer el llamado al numero indicado
	 * @param number numero a llamar
	 */
	private void callNumber(String number){
		// ACTION_DIAL only fills in the number in the dialer; the user still places the call.
		Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
		delegate.getActivity().startActivity(i);
	}

	/**
	 * Metodo encargado de obtener el Listado de Phones
	 */
	private void getNumber(){
		// init must run before the cast so that parsedResult reflects the current Result.
		initContact();
		phoneNumbers = contactResult.getPhoneNumbers();
	}

	/**
	 * Metodo encargado de iniciar valores para el Contacto
	 */
	private void initContact(){
        super.init();
		contactResult = (AddressBookParsedResult) parsedResult;
	}
	
	/**
	 * The order matters. Fields are read from the result first, and the intent is created before
	 * any extras are added to it.
	 */
	private void saveContact(){
		initContact();
		getDataFromResult();
		intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, Contacts.CONTENT_URI);
		setIntentExtras();
		addPhoneNumbers();
		addEmailAccounts();
		addAddressType();
		delegate.getActivity().startActivity(intent);
	}

	private void setIntentExtras(){
		intent.setType(Contacts.CONTENT_ITEM_TYPE);
		// Only the first name is used. The extra is null when the card has no names.
		intent.putExtra(Intents.Insert.NAME, (names != null) ? names[0] : null);
		intent.putExtra(Intents.Insert.PHONETIC_NAME, pronunciation);
		// The URL, birthday and note share the single NOTES extra, which is added only when at
		// least one of them is present.
		if (addNotes().length() > 0) {
			intent.putExtra(Intents.Insert.NOTES, addNotes().toString());
		}
		intent.putExtra(Intents.Insert.IM_HANDLE, instantMessenger);
		intent.putExtra(Intents.Insert.POSTAL, address);
		intent.putExtra(Intents.Insert.COMPANY, org);
		intent.putExtra(Intents.Insert.JOB_TITLE, title);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	}

	private void addAddressType(){
		if (address1Type != null) {
			int type = ContactUtils.toAddressContractType(address1Type);
			if (type >= 0) {
				intent.putExtra(Intents.Insert.POSTAL_TYPE, type);
			}
		}
	}

	/**
	 * Non-null values are joined with single newlines in the order url, birthday, note. For
	 * example, a url and a note with no birthday give "url\nnote".
	 */
	private StringBuilder addNotes(){
		StringBuilder aggregatedNotes = new StringBuilder();
		for (String aNote : new String[] {url, birthday, note}) {
			if (aNote != null) {
				if (aggregatedNotes.length() > 0) {
					aggregatedNotes.append('\n');
				}
				aggregatedNotes.append(aNote);
			}
		}
		return aggregatedNotes;
	}

	/**
	 * Metodo encargado de generar las Emails Resultantes 
	 */
	private void addEmailAccounts() {
		// Emails beyond the number of keys in ContactUtils.EMAIL_KEYS are dropped. Types pair with
		// emails by index, and a missing type or a negative mapped type leaves that slot's type
		// unset.
		int emailCount = Math.min(emails != null ? emails.length : 0, ContactUtils.EMAIL_KEYS.length);
		for (int x = 0; x < emailCount; x++ ) {
			intent.putExtra(ContactUtils.EMAIL_KEYS[x], emails[x]);
			if (emailTypes != null && x < emailTypes.length) {
				int type = ContactUtils.toEmailContractType(emailTypes[x]);
				if (type >= 0) {
					intent.putExtra(ContactUtils.EMAIL_TYPE_KEYS[x], type);
				}
			}
		}
	}

	/**
	 * Metodo encargado de generar la informacion de los Phones
	 */
	private void addPhoneNumbers(){
		// The same rule applies to phones: the count is capped by PHONE_KEYS, and types are
		// matched by index.
		int phoneCount = Math.min(phoneNumbers != null ? phoneNumbers.length : 0, ContactUtils.PHONE_KEYS.length);
		for (int x = 0; x < phoneCount; x++) {
			intent.putExtra(ContactUtils.PHONE_KEYS[x], phoneNumbers[x]);
			if (phoneTypes != null && x < phoneTypes.length) {
				int type = ContactUtils.toPhoneContractType(phoneTypes[x]);
				if (type >= 0) {
					intent.putExtra(ContactUtils.PHONE_TYPE_KEYS[x], type);
				}
			}
		}
	}

	private void getDataFromResult(){

		// Info Contacto
		names = contactResult.getNames();
		pronunciation = contactResult.getPronunciation();
		phoneNumbers = contactResult.getPhoneNumbers();
		phoneTypes = contactResult.getPhoneTypes();
		emails = contactResult.getEmails();
		emailTypes = contactResult.getEmailTypes();
		note = contactResult.getNote();
		instantMessenger = contactResult.getInstantMessenger();

		// Info Matriz
		String[] addresses = contactResult.getAddresses();
		// Only the first address and its type are kept. A null or empty array counts as absent.
		address = (addresses == null || addresses.length < 1) ? null : addresses[0];
		String[] addresTypes = contactResult.getAddressTypes();
		address1Type = (addresTypes == null || addresTypes.length < 1) ? null : addresTypes[0];

		// Info Trabajo
		org = contactResult.getOrg();
		title = contactResult.getTitle();

		// Info Otros
		url = contactResult.getURL();
		birthday = contactResult.getBirthday();
	}

    /**
     * Metodos que Escuchan las acciones del usuario
     * una vez este a interactuado con Contacto
     */
    DialogInterface.OnClickListener listenerCallNumberSelected = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // which indexes phoneNumbers directly, because the picker was built from that same
            // array.
            callNumber(phoneNumbers[which]);
        }
    };

    DialogInterface.OnClickListener listenerGeneralAction = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Indexes follow itemsContact in optionsContact. Any other value does nothing.
            switch (which){
                case 0: // Llamar
                    dialog.dismiss();
                    callContact();
                break;
                case 1: // Agendar
                    dialog.dismiss();
                    saveContact();
                break;
            }
        }
    };
}
