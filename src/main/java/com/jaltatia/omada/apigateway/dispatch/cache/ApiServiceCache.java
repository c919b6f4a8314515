package com.jaltatia.omada.apigateway.dispatch.cache;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.util.StringUtil;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.regex.Pattern;

import org.springframework.http.HttpMethod;

/**
 * Cache for mapping <b>Path</b> and <b>Method</b> to a {@link ServiceMethodInfo}.
 * <p>
 * It uses a simple trie tree.
 *
 */
public class ApiServiceCache {

	/**
	 * Root node of Method Path trie tree.
	 */
	private static final ApiServiceCache$PathMethodNode rootNode = new ApiServiceCache$PathMethodNode("");

	/**
	 * A path parameter is surrounded by '{', '}'.
	 */
	private static final Pattern pathParamPattern = Pattern.compile("^\\{\\w+}$");

	/**
	 * Wraps the arguments in a new ServiceMethodInfo, which is shared by every method in
	 * httpMethods.
	 */
	public static void register(String path, HttpMethod[] httpMethods, Method method, Object service,
								Set<AccessLevel> permissions, ServiceType serviceType) {
		register(path, httpMethods, new ServiceMethodInfo(method, service, permissions, serviceType));
	}

	/**
	 * Register a {@link ServiceMethodInfo} to the cache.
	 * <p>
	 * {@link #rootNode} in cache is a trie tree which stores all the service method info.
	 * <p>
	 * Every node in tree is a level of parameter path.
	 *
	 * @param path          path of url
	 * @param httpMethods   http methods
	 * @param methodInfo {@link ServiceMethodInfo}
	 */
	public static void register(String path, HttpMethod[] httpMethods, ServiceMethodInfo methodInfo) {

		// Null input is ignored and nothing is registered.
		if (path == null || httpMethods == null || methodInfo == null) {
			return;
		}
		String[] paths = splitPath(path);
		ApiServiceCache$PathMethodNode node = rootNode;
		for (String method : paths) {
			// Empty segments from a leading slash are skipped, so "/a/b" and "a/b" reach the same
			// node.
			if (!StringUtil.isEmpty(method)) {
				if (node.hasChild(method)) {
					node = node.getChild(method);
				} else {
					// At most one "{...}" child may exist per level, so findParamChild can return
					// it unambiguously. The same parameter name again reuses the child through
					// hasChild, but a different name throws.
					if (pathParamPattern.matcher(method).matches() && findParamChild(node) != null) {
						throw new ApiServiceCache$PathException("Illegal path [" + path + "], another path parameter exists in " +
								"same level" + " [" + node.fullPath() + "]");
					}
					node = node.addChild(method, new ApiServiceCache$PathMethodNode(method));
				}
			}
		}

		// Registering the same path and method again overwrites the earlier info.
		node.putMethodInfos(httpMethods, methodInfo);
	}

	/**
	 * Find a {@link ServiceMethodInfo} from cache.
	 * <p>
	 * If the {@link #rootNode} dose not contain the target node, return <code>null</code>.
	 *
	 * @param path          The request url after path of servlet.
	 * @param httpMethod    http method
	 * @return {@link ServiceMethodInfo}
	 */
	public static ServiceMethodInfo lookup(String path, HttpMethod httpMethod) {
		if (path == null || httpMethod == null) {
			return null;
		}

		ApiServiceCache$PathMethodNode node = findNode(path);
		if (node == null) {
			return null;
		}
		return node.getMethodInfo(httpMethod);
	}

	/**
	 * Find a node from trie tree.
	 *
	 * @param path url path
	 * @return {@link ApiServiceCache$PathMethodNode}
	 */
	public static ApiServiceCache$PathMethodNode findNode(String path) {
		if (path == null) {
			return null;
		}

		String[] paths = splitPath(path);
		ApiServiceCache$PathMethodNode node = rootNode;
		for (String method : paths) {
			if (!StringUtil.isEmpty(method)) {
				// Null only after an earlier segment matched neither a literal nor a parameter
				// child.
				if (node == null) {
					return null;
				} else if (node.hasChild(method)) {
					node = node.getChild(method);
				} else {
					// A literal child wins over a parameter child. With "/sites/{id}" registered,
					// "/sites/42" reaches the "{id}" node.
					node = findParamChild(node);
				}
			}
		}
		// An empty path or "/" returns the root itself.
		return node;
	}

	/**
	 * Return the node with the name as regex pattern {@link #pathParamPattern}.
	 */
	private static ApiServiceCache$PathMethodNode findParamChild(ApiServiceCache$PathMethodNode node) {
		// register keeps at most one parameter child per level, so the first match is the only
		// one.
		for (String key : node.getChildren().keySet()) {
			if (pathParamPattern.matcher(key).matches()) {
				return node.getChild(key);
			}
		}
		return null;
	}

	static String[] splitPath(String path) {
		// Runs of slashes collapse to one before splitting, so "/a//b" gives ["", "a", "b"].
		return path.replaceAll("($/)|(/+)", "/").split("/");
	}


}
