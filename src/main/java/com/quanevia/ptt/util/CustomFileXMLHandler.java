/*
 * Reads device settings from XML through SAX callbacks and stores each value in
 * GlobalSettingsAgent, and also offers a static DOM helper that edits one element in an XML file.
 * For each of nine element names, matched case-insensitively on the local name, startElement sets
 * a flag and creates a fresh StringBuilder. characters appends text to every builder whose flag is
 * set, and endElement clears the flag and stores the converted text. Most values go through
 * Integer.parseInt, and the auto-log publish state is stored only when the stored version number
 * is 0. writeToXmlFile shares no state with the parsing methods.
 */
package com.quanevia.ptt.util;

import com.fenmezo.platform.DroidApiManager;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CustomFileXMLHandler extends DefaultHandler {

	private static final String TAG = "com.quanevia.ptt.util.CustomFileXMLHandler";
	
	/**
	 * Set while inside "mos-score-testing". Each flag below tracks its own element in the same
	 * way.
	 */
	private boolean mIsCurrentElement = false;
	private boolean mIsEmailId = false;
	private boolean mIsEmailPasswd = false;
	private boolean mIsAutoPublisherState = false;
	private boolean mIsPresenceRobustnessDefined = false;
	private boolean mIsAccessorySupport = false;
	private boolean mIsWiredAccessorySupport = false;
	private boolean mIsPagerMode = false;
	private boolean mIsEngPwd = false;
	
	/**
	 * Each builder stays null until its element first opens, and a new builder replaces it on
	 * every opening, so a repeated element keeps only its last value.
	 */
	private StringBuilder mMosValue = null;
	private StringBuilder mEmailId = null;
	private StringBuilder mEmailPasswd = null;
	private StringBuilder mAutoPublisherState = null;
	private StringBuilder mPresenceRobustnessValue = null;
	private StringBuilder mFenmezoAccessoryValue = null;
	private StringBuilder mFenmezoWiredAccessoryValue = null;
	private StringBuilder mPagermode = null;
	private StringBuilder mEngPwd = null;
	
	public CustomFileXMLHandler() {
		super();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		try {
			// SAX may split one element's text across several calls, so text is appended rather
			// than assigned, for example "1" then "0" gives "10".
			if( (mIsCurrentElement) && (mMosValue != null) ) {  	
				mMosValue.append(ch, start, length);  
			}
			
			if( (mIsEmailId) && (mEmailId != null) ) {  	
				mEmailId.append(ch, start, length);  	
			}
			
			if( (mIsEmailPasswd) && (mEmailPasswd != null) ) {  	
				mEmailPasswd.append(ch, start, length);  
			}
			
			if( (mIsAutoPublisherState) && (mAutoPublisherState != null) ) {  	
				mAutoPublisherState.append(ch, start, length);  
			}
			
			if( (mIsPresenceRobustnessDefined) && (mPresenceRobustnessValue != null) ) {  	
				mPresenceRobustnessValue.append(ch, start, length);  
			}
			
			if( (mIsAccessorySupport) && (mFenmezoAccessoryValue != null) ) {  	
				mFenmezoAccessoryValue.append(ch, start, length);  
			}
			
			if( (mIsWiredAccessorySupport) && (mFenmezoWiredAccessoryValue != null) ) {  	
				mFenmezoWiredAccessoryValue.append(ch, start, length);  
			}
			if( (mIsPagerMode) && (mPagermode != null) ) {  	
				mPagermode.append(ch, start, length);  
			}
			
			if( (mIsEngPwd) && (mEngPwd != null) ) {  	
				mEngPwd.append(ch, start, length);  
			}
		} catch (Exception e) {
			Logger.d(TAG,e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Only NumberFormatException is caught here. A NullPointerException from a closing tag
		// with no matching start goes back to the parser.
		super.endElement(uri, localName, qName);
		try {
			if (localName.equalsIgnoreCase("mos-score-testing")) {  
				mIsCurrentElement = false; 
				// An empty element yields "", which parseInt rejects. The exception is logged and
				// the remaining checks in this call are skipped.
				int value = Integer.parseInt(mMosValue.toString());
				Logger.d(TAG, "----------endElement()--Value: " + value);
				Logger.d(TAG, "----------endElement()--Tag name is: " + localName);
				GlobalSettingsAgent.getSingletonObject().setMetricoTestSupportState(value);
			}
			
			if (localName.equalsIgnoreCase("auto_log_publish_email_id")) {  
				mIsEmailId = false; 
				// String values are stored as the raw accumulated text, including any surrounding
				// whitespace.
				GlobalSettingsAgent.getSingletonObject().setEMAIL_ID(mEmailId.toString());
				Logger.d(TAG, "----------endElement()--Value: " + mEmailId.toString());
				Logger.d(TAG, "----------endElement()--Tag name is: " + localName);
			}
			if (localName.equalsIgnoreCase("auto_log_publish_email_passwd")) {  
				mIsEmailPasswd = false; 
				GlobalSettingsAgent.getSingletonObject().setEMAIL_PASSWD(mEmailPasswd.toString());
				Logger.d(TAG, "----------endElement()--Value: ****");
				Logger.d(TAG, "----------endElement()--Tag name is: " + localName);
			}
			
			if (localName.equalsIgnoreCase("auto-log-publish-state")) {  
				mIsAutoPublisherState = false; 
				//set to shared preference
				Logger.d(TAG, "----------endElement()--Value: " + mAutoPublisherState.toString());
				// The publish state is written to preferences only when the stored version number
				// is 0. For any other number the existing preference is left unchanged and the
				// value is only logged.
				int versionNumber = DroidApiManager.getInstance().getStoredVersionNumber(); 
				if ( versionNumber == 0) {
					GlobalSettingsAgent.getSingletonObject().setAutoLogPublisherState(mAutoPublisherState.toString());
				}else {
					Logger.d(TAG, "------------- On Upgrade ,Do not set to shared preference ------- " + mAutoPublisherState.toString());
				}
				Logger.d(TAG, "----------endElement()--Tag name is: " + localName);
			}
			if (localName.equalsIgnoreCase("presence-robustness-disable")) {  
				mIsPresenceRobustnessDefined = false; 
				// 1 is used only if no builder exists, which cannot happen once the start tag has
				// been seen. An empty element still throws in parseInt.
				int presenceRobustness = 1;
				if (mPresenceRobustnessValue != null)
					presenceRobustness = Integer.parseInt(mPresenceRobustnessValue.toString());
				GlobalSettingsAgent.getSingletonObject().setPresenceRobustness(presenceRobustness);
			}
			
			if (localName.equalsIgnoreCase("fenmezo-accessory-support")) {  
				mIsAccessorySupport = false; 
				int value = Integer.parseInt(mFenmezoAccessoryValue.toString());
				Logger.d(TAG, "----------endElement()--Value: " + value);
				Logger.d(TAG, "----------endElement()--Tag name is: " + localName);
				GlobalSettingsAgent.getSingletonObject().setFenmezoAccessorySupportState(value);
			}
			
			if (localName.equalsIgnoreCase("fenmezo-wired-accessory-support")) {  
				mIsWiredAccessorySupport = false; 
				int value = Integer.parseInt(mFenmezoWiredAccessoryValue.toString());
				Logger.d(TAG, "----------endElement()--Value: " + value);
				Logger.d(TAG, "----------endElement()--Tag name is: " + localName);
				GlobalSettingsAgent.getSingletonObject().setFenmezoWiredAccessorySupportState(value);
			}
			if (localName.equalsIgnoreCase("pager-mode-support")) {  
				mIsPagerMode = false; 
				// Values such as pager mode and the engineering password must be plain integers. A
				// value like "12a" throws, and that setting is not stored.
				int value = Integer.parseInt(mPagermode.toString());
				Logger.d(TAG, "----------endElement()--Value: " + value);
				Logger.d(TAG, "----------endElement()--Tag name is: " + localName);
				GlobalSettingsAgent.getSingletonObject().setPagerMode(value);
			}
			if (localName.equalsIgnoreCase("poc-eng-pwd")) {  
				mIsEngPwd = false; 
				int value = Integer.parseInt(mEngPwd.toString());
				Logger.d(TAG, "----------endElement()--Value: ****");
				Logger.d(TAG, "----------endElement()--Tag name is: " + localName);
				GlobalSettingsAgent.getSingletonObject().setEngPwd(value);
			}
		} catch (NumberFormatException e) {
			Logger.d(TAG,e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The checks are independent if statements, so an unmatched name changes nothing, and
		// several flags can be set at once if elements are nested.
		super.startElement(uri, localName, qName, attributes);
		try {
			if (localName.equalsIgnoreCase("mos-score-testing")){  
				Logger.d(TAG, "----------startElement()--Tag name is: " + localName);
				mIsCurrentElement = true;
				mMosValue = new StringBuilder();
			}
			
			if (localName.equalsIgnoreCase("auto_log_publish_email_id")){  
				Logger.d(TAG, "----------startElement()--Tag name is: " + localName);
				mIsEmailId = true;
				mEmailId = new StringBuilder();
			}
			if (localName.equalsIgnoreCase("auto_log_publish_email_passwd")){  
				Logger.d(TAG, "----------startElement()--Tag name is: " + localName);
				mIsEmailPasswd = true;
				mEmailPasswd = new StringBuilder();
			}
			
			if (localName.equalsIgnoreCase("auto-log-publish-state")){  
				Logger.d(TAG, "----------startElement()--Tag name is: " + localName);
				mIsAutoPublisherState = true;
				mAutoPublisherState = new StringBuilder();
			}
			// This element is the only one whose opening is not logged.
			if (localName.equalsIgnoreCase("presence-robustness-disable")){  
				mIsPresenceRobustnessDefined = true;
				mPresenceRobustnessValue = new StringBuilder();
			}
			if (localName.equalsIgnoreCase("fenmezo-accessory-support")){  
				Logger.d(TAG, "----------startElement()--Tag name is: " + localName);
				mIsAccessorySupport = true;
				mFenmezoAccessoryValue = new StringBuilder();
			}
			if (localName.equalsIgnoreCase("fenmezo-wired-accessory-support")){  
				Logger.d(TAG, "----------startElement()--Tag name is: " + localName);
				mIsWiredAccessorySupport = true;
				mFenmezoWiredAccessoryValue = new StringBuilder();
			}
			
			if (localName.equalsIgnoreCase("pager-mode-support")){  
				Logger.d(TAG, "----------startElement()--Tag name is: " + localName);
				mIsPagerMode = true;
				mPagermode = new StringBuilder();
			}
			if (localName.equalsIgnoreCase("poc-eng-pwd")){  
				Logger.d(TAG, "----------startElement()--Tag name is: " + localName);
				mIsEngPwd = true;
				mEngPwd = new StringBuilder();
			}
		} catch (Exception e) {
			Logger.d(TAG,e);
		}
	}

	/**
	 * Replaces the text of the first element named tagName and writes the whole document back to
	 * the same file. If any argument is null, it only logs and returns.
	 */
	public static void writeToXmlFile(String xmlFileName, String filePath, String tagName, String newTagValue)
	{
		if( (xmlFileName != null) && (filePath != null) && (tagName != null) && (newTagValue != null)) {
		try {
				// The two strings are joined directly, so filePath must end with a separator, for
				// example "/data/files/" + "settings.xml".
				String filepath = filePath + xmlFileName; 
			    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			    // Entity references are not expanded, and external general and parameter entities
			    // are turned off where the parser supports those features. Otherwise the
			    // ParserConfigurationException is ignored and parsing continues.
			    docFactory.setExpandEntityReferences(false);
			    try {
			    	docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    	docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    } catch(ParserConfigurationException unsupported) {
			    	//parser does not support these features
			    }
			    DocumentBuilder docBuilder = docFactory.newDocumentBuilder();	   	  
			     
			    //parse using builder to get DOM representation of the XML file	   	  
			    Document dom = docBuilder.parse(new File(filepath));
			    // The returned node is not used.
			    dom.getFirstChild();
			    NodeList elements = dom.getElementsByTagName(tagName);
			    // If no element has this name, item(0) returns null and the next call throws. The
			    // final catch block then logs that exception, and the file is not written.
			    Node curElement = elements.item(0);
			    
			    //Edit tag value
			    curElement.setTextContent(newTagValue);
			    
			    //write the content into xml file
			    TransformerFactory transformerFactory = TransformerFactory.newInstance();
			    // A transformer with no stylesheet copies the DOM unchanged, including the edited
			    // text.
			    Transformer transformer = transformerFactory.newTransformer();
			    DOMSource source = new DOMSource(dom);
			    // Writes to the same path it read from, replacing the original file.
			    StreamResult result = new StreamResult(new File(filepath)); 
			    transformer.transform(source, result);
			    Logger.d(TAG, "------------" + xmlFileName + " XML File updated successfully-----------");
			} catch(ParserConfigurationException pce) {
				Logger.e(TAG, "Error!", pce);
				pce.printStackTrace();
			} catch(TransformerException tfe) {
				Logger.e(TAG, "Error!", tfe);
				tfe.printStackTrace();
			} catch(IOException ioe) {
				Logger.e(TAG, "Error!", ioe);
				ioe.printStackTrace();
			} catch(SAXException sae) {
				Logger.e(TAG, "Error!", sae);
				sae.printStackTrace();
			} catch(Exception e) {
				Logger.e(TAG, "Error!", e);
				e.printStackTrace();
			}
		} else {
			//May be any of tag values is null
			Logger.d(TAG, "-------------Exiting writeToXmlFile() without editing xml file : Any of tag values is null -------------");
		}
	}
}
