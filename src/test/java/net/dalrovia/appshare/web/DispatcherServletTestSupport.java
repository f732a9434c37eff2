package net.dalrovia.appshare.web;

import javax.persistence.EntityManagerFactory;

import net.dalrovia.appshare.service.PersistenceService;

import org.junit.BeforeClass;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Runs requests through the DispatcherServlet with the real WEB-INF context. The servlet is made
 * once for all test classes, on the in-memory database that the build's settings name, so each
 * test uses ids of its own.
 */
public abstract class DispatcherServletTestSupport {
	private static DispatcherServlet servlet;
	protected static PersistenceService persistenceService;
	protected static EntityManagerFactory entityManagerFactory;

	protected MockHttpServletResponse response;

	@BeforeClass
	public static void startServlet() throws Exception {
		if (servlet != null)
			return;
		servlet = new DispatcherServlet();
		servlet.init(new MockServletConfig(new MockServletContext("src/main/webapp", new FileSystemResourceLoader()), "appshare"));
		persistenceService = servlet.getWebApplicationContext().getBean(PersistenceService.class);
		entityManagerFactory = servlet.getWebApplicationContext().getBean(EntityManagerFactory.class);
	}

	/**
	 * Sends a request with the given parameter names and values, in pairs, and keeps its response.
	 * The model of a rendered view is in the returned request's attributes.
	 */
	protected MockHttpServletRequest perform(String method, String uri, String... parameters) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(method, uri);
		for (int i = 0; i < parameters.length; i += 2)
			request.addParameter(parameters[i], parameters[i + 1]);
		response = new MockHttpServletResponse();
		servlet.service(request, response);
		return request;
	}
}
