/*
 * Calls an HTTP service that answers in XML, printing each URL with its elapsed and running
 * milliseconds. read fetches the body through a plain URL stream and unmarshals it with its own
 * XStream instance. postForObject and delete go through a RestTemplate whose only converter is an
 * XStream marshaller. allowAnswerTypes applies the same type rules to both XStream instances.
 */
package com.talvotec.emawsconnector.utils;

import com.talvotec.evalcomp.service.ws.WsErrors;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.MarshallingHttpMessageConverter;
import org.springframework.oxm.xstream.XStreamMarshaller;
import org.springframework.web.client.RestTemplate;

public class EmaWSConnector 
{

	private String urlBase;
	
	public String getUrlBase() {
		return urlBase;
	}

	public String getLogin() {
		return login;
	}

	private String encodage;
	private String login;
	 
	private XStream xstream = new XStream(new DomDriver());
	public RestTemplate restTemplate = new RestTemplate();
	/**
	 * Running sum of elapsed milliseconds, never reset; read adds only when the answer has the
	 * requested class.
	 */
	Long total=0L;
	
	public EmaWSConnector(String urlBase, String encodage, String login)
	{
		this.urlBase=urlBase;
		this.encodage=encodage;
		this.login=login;
		allowAnswerTypes(xstream);
        XStreamMarshaller xstreamMarshaller = new XStreamMarshaller() {
            @Override
            protected void customizeXStream(XStream xstream) {
                allowAnswerTypes(xstream);
            }
        };
               
        MarshallingHttpMessageConverter msgConverter = new MarshallingHttpMessageConverter(xstreamMarshaller);
       
        List<HttpMessageConverter<?>> msgConverters = new ArrayList<HttpMessageConverter<?>>();
        msgConverters.add(msgConverter);
        // Replaces the default converters, so every request and response body must be XStream XML.
        restTemplate.setMessageConverters(msgConverters);
	
	}
	
	/** Answers may name only the EvalComp classes and the basic Java types that XStream allows by default. */
	private static void allowAnswerTypes(XStream xstream) {
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] {"com.talvotec.evalcomp.**"});
	}
	
	public <T> T read(String uri, Class<T> clazz) {

		String xml = "";
		Object result = new Object();

		Date d1 = new Date();
		try {
			// The uri must already hold a query string, since contentType is joined with '&';
			// "x?id=3" yields urlBase + "x?id=3&contentType=" + encodage.
			URL myUrl = new URL(urlBase+uri+"&contentType="+encodage);
					
					System.out.print("\n"+ myUrl);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					myUrl.openStream()));

			String inputLine;

			try {
				// Lines are concatenated without separators, so newlines in the answer are
				// dropped.
				while ((inputLine = in.readLine()) != null)
					xml += inputLine;
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			// Connection and read failures are printed and turned into a null result rather than
			// thrown.
			System.out.println(e);
			return null;
		} catch (IOException e) {
			System.out.println(e);
			return null;
		}

		result = xstream.fromXML(xml);
		// The match is on the exact class, so a subclass of clazz counts as an unknown answer and
		// yields null.
		if (result.getClass() == clazz) 
		{
			Date d2 = new Date();
			this.total+=(d2.getTime()-d1.getTime());
		System.out.print("  "+String.valueOf(d2.getTime()-d1.getTime())+"ms("+this.total+"ms)");
			
			return (T) result;
		} else {

			// the service answers with an Integer error code on failure
			if (result.getClass() == Integer.class) {
				System.out.println("\n"+WsErrors.getError((Integer) result));
				return null;
			} else {
				System.out.println("erreur inconnue : ");
				System.out.println(result.getClass() + " / " + clazz);
				return null;
			}
		}
	}
	
	public <T> T postForObject(String uri, Object key, Class<T> clazz) {

		// Unlike read and delete, this starts the query itself with '?', so uri must not carry
		// one.
		String url = this.urlBase+uri+ "?login="+login+"&contentType="+encodage;
		System.out.print("\n"+ url);
			Date d1 = new Date();
		// key is marshalled as the XML body; a failure here throws before total is updated.
		T result = restTemplate.postForObject(url, key, clazz);
		Date d2 = new Date();
		this.total+=(d2.getTime()-d1.getTime());
		System.out.print("  "+String.valueOf(d2.getTime()-d1.getTime())+"ms("+this.total+"ms)");
		return result;
	}
	
	public void delete(String uri) {

		// As in read, uri must already contain a query string.
		String url = this.urlBase+uri+"&login="+login+"&contentType="+encodage;
		System.out.print("\n"+ url);
			Date d1 = new Date();
		restTemplate.delete(url);
		Date d2 = new Date();
		this.total+=(d2.getTime()-d1.getTime());
		System.out.print("  "+String.valueOf(d2.getTime()-d1.getTime())+"ms("+this.total+"ms)");
	}
}
