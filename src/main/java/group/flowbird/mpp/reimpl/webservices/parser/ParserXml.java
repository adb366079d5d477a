package group.flowbird.mpp.reimpl.webservices.parser;

import android.util.Log;

import group.flowbird.mpp.reimpl.webservices.ParsingException;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ParserXml<TBusinessObject> implements InitializableParser<TBusinessObject>
{
	/**
	 * Parses a whole XML string into a normalized DOM; any SAX, I/O or parser configuration error
	 * becomes a ParsingException.
	 */
	public static Document parse(String xmlString) throws ParsingException
	{
		// get the document builder factory
		// This provides as a factory API that enables applications to obtain a parser that produces DOM object trees from XML documents
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// Do not resolve external entities where the platform parser supports turning them off
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// the platform parser does not support these features
		}

		// Whitespace before an XML declaration is a parse error, so the text is trimmed first.
		String trimmedXmlString = xmlString.trim();
		ByteArrayInputStream stream = new ByteArrayInputStream(trimmedXmlString.getBytes());
		try
		{
			// get the DocumentBuilder instance.
			// This provides as API to parse XML documents and obtain DOM objects
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();

			/*
			 * Parsing throws several exceptions (IllegalArgumentException,
			 * FactoryConfigrationError) for which we are not aware of why will they occur.
			 * So, we do not do any addition exception handling in here.
			 */
			Document document = documentBuilder.parse (stream);

			/*
			 * Put the text nodes into normal form (no adjacent or empty text nodes)
			 */
			document.normalize ();
			return document;
		}
		catch (ParserConfigurationException e)
		{
			throw new ParsingException(e);
		}
		catch (SAXException e)
		{
			throw new ParsingException(e);
		}
		catch (IOException e)
		{
			throw new ParsingException(e);
		}
	}

	private Initializer<TBusinessObject, Document> initializer;

	/**
	 * The class needs an accessible no-argument constructor and must implement Initializer; a
	 * wrong type argument only shows up when parse calls it.
	 */
	@Override
	public void setInitializer(Class<?> initializerClass)
	{
		try
		{
			initializer = (Initializer<TBusinessObject, Document>) initializerClass.newInstance();
		}
		catch (InstantiationException x)
		{
			Log.e("ParserXml", String.format("Unable to create instance of %s (the constructor threw an Exception: not enough memory)", initializerClass), x);
			throw new RuntimeException("Unable to create instance of " + initializerClass, x);
		}
		catch (IllegalAccessException x)
		{
			Log.e("ParserXml", String.format("Unable to create instance of %s (default constructor not accessible)", initializerClass), x);
			throw new RuntimeException("Unable to create instance of " + initializerClass, x);
		}
	}

	public ParserXml(Initializer<TBusinessObject, Document> initializer){
		this.initializer = initializer;
	}

	/**
	 * With this constructor, setInitializer must run before parse, or parse has no initializer to
	 * call.
	 */
	public ParserXml()
	{
	}

	@Override
	public TBusinessObject parse(Class<TBusinessObject> businessObjectClass, String result) throws ParsingException
	{
		try
		{
			Document document = parse(result);
			// businessObjectClass needs an accessible no-argument constructor; failures here are
			// rethrown unchecked, not as ParsingException.
			TBusinessObject parsed = businessObjectClass.newInstance();
			long start = System.currentTimeMillis();
			// The object is filled in place and the return value is dropped, so an initializer
			// that builds a new object changes nothing that parse returns.
			initializer.initBusinessObject(parsed, document);
			long time = System.currentTimeMillis() - start;
			// Milliseconds spent in the initializer only; XML parsing is not included.
			Log.d("Initializing", initializer.getClass().getSimpleName() + " time " + time);
			return parsed;
		}
		catch (IllegalAccessException e)
		{
			Log.w("ParserXml", e);
			throw new RuntimeException(e);
		}
		catch (InstantiationException e)
		{
			Log.w("ParserXml", e);
			throw new RuntimeException(e);
		}
	}
}
