/*
 * Decides whether the device's SIM country is one of the in-app countries listed in the asset file
 * country_in_app.xml. loadInAppCountries runs a SAX parse with this object as the content handler,
 * so startElement collects each country code into a list held by the instance. checkInAppCountry
 * then compares the SIM country code against that list, so loading must happen first or the check
 * returns false.
 */
package com.pelnenex.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class CountryInAppParser extends DefaultHandler{
		
	StringBuffer currentValue = null;
	
	private ArrayList<String> countries = new ArrayList<String>();
	
	Context context;
	
	public CountryInAppParser(Context context){
		this.context = context;
	}
	
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
				
		currentValue = new StringBuffer();
		
		if (localName.equalsIgnoreCase("country")) {
			
			// A country element with no code attribute adds null to the list.
			countries.add(attributes.getValue("code"));
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		currentValue.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	}

	/**
	 * load from assets file 'country_in_app.xml' the codes of all in-app countries
	 */
	public void loadInAppCountries() throws Exception{
		  SAXParserFactory spf = SAXParserFactory.newInstance();
		  
		  SAXParser sp = spf.newSAXParser();
		  // Get the SAX1 Parser of the SAXParser we created
		  Parser xr = sp.getParser();
		  ParserAdapter pa = new ParserAdapter(xr);
		  // Tell the adapter where to send
		  // SAX2 parsing events:
		  pa.setContentHandler(this);
		  InputStream is = context.getResources().getAssets().open("country_in_app.xml");
		  try {
			  InputSource isource = new InputSource(is);
			  // With all that set up, we can now read the document:
			  pa.parse(isource);
		  } finally {
			  // Closing in finally releases the asset stream even when parsing throws.
			  is.close();
		  }
	}
	
	public boolean checkInAppCountry(){
		if(countries == null || countries.size() <= 0){
			
			return false;
		}else{
			// The match is exact and case-sensitive, and the SIM code is lowercased, so codes in
			// the XML must be lowercase to match.
			return countries.contains(getCountryCode());
		}
		
	}
	
	public String getCountryCode(){
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String ret = manager.getSimCountryIso();
		if(ret == null || ret.equals("")){
			// With no SIM country, "wr" is used, which matches only if the XML lists it.
			ret = "wr";
		}
		
		return ret.toLowerCase();
	}
}
