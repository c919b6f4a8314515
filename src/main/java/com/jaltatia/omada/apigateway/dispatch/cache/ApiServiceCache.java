package com.jaltatia.omada.apigateway.dispatch.cache;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.util.StringUtil;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.regex.Pattern;

import org.springframework.http.HttpMethod;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;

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
	private static final PathMethodNode rootNode = new PathMethodNode("");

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
		PathMethodNode node = rootNode;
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
						throw new PathException("Illegal path [" + path + "], another path parameter exists in " +
								"same level" + " [" + node.fullPath() + "]");
					}
					node = node.addChild(method, new PathMethodNode(method));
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

		PathMethodNode node = findNode(path);
		if (node == null) {
			return null;
		}
		return node.getMethodInfo(httpMethod);
	}

	/**
	 * Find a node from trie tree.
	 *
	 * @param path url path
	 * @return {@link PathMethodNode}
	 */
	public static PathMethodNode findNode(String path) {
		if (path == null) {
			return null;
		}

		String[] paths = splitPath(path);
		PathMethodNode node = rootNode;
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
	private static PathMethodNode findParamChild(PathMethodNode node) {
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

    /**
     * Unchecked, and thrown by register when two differently named parameter segments meet at one
     * level.
     */
    public static class PathException extends RuntimeException {
        PathException(String s) {
            super(s);
        }
    }

	/**
	 * One segment of the trie. Children are keyed by the literal segment text, including "{...}" names
	 * for parameters.
	 */
	static class PathMethodNode {

		/**
		 * Parent of current node.
		 */
		private PathMethodNode parent;

		/**
		 * Path of current node.
		 */
		private String path;

		/**
		 * {@link ServiceMethodInfo} of current node.
		 */
		private Map<HttpMethod, ServiceMethodInfo> methodInfos;

		/**
		 * Children of current node.
		 */
		private Map<String, PathMethodNode> children;

		/**
		 * Construct of {@link PathMethodNode}
		 *
		 * @param path node path
		 */
		public PathMethodNode(String path) {
			// Parent stays null until addChild links the node, and the root keeps it null.
			this.parent = null;
			this.path = path;
			this.methodInfos = new HashMap<>(4);
			this.children = new HashMap<>(4);
		}

		/**
		 * Construct of {@link PathMethodNode}
		 *
		 * @param path node path
		 * @param parent {@link PathMethodNode}
		 */
		public PathMethodNode(String path, PathMethodNode parent) {
			this.parent = parent;
			this.path = path;
			this.methodInfos = new HashMap<>(4);
			this.children = new HashMap<>(4);
		}

		/**
		 * Construct of {@link PathMethodNode}
		 *
		 * @param path node path
		 * @param httpMethod http method
		 * @param methodInfo {@link ServiceMethodInfo}
		 * @param parent {@link PathMethodNode}
		 */
		public PathMethodNode(String path, HttpMethod httpMethod, ServiceMethodInfo methodInfo, PathMethodNode parent) {
			this.path = path;
			this.methodInfos = new HashMap<>(4);
			this.methodInfos.put(httpMethod, methodInfo);
			this.children = new HashMap<>(4);
		}

		public String getPath() {
			return this.path;
		}

		/**
		 * Returns the live map, so changes made through it alter the tree.
		 */
		public Map<HttpMethod, ServiceMethodInfo> getMethodInfos() {
			return this.methodInfos;
		}

		/**
		 * Returns the live map, so changes made through it alter the tree.
		 */
		public Map<String, PathMethodNode> getChildren() {
			return this.children;
		}

		public PathMethodNode getChild(String key) {
			return this.children.get(key);
		}

		public ServiceMethodInfo getMethodInfo(HttpMethod httpMethod) {
			return this.methodInfos.get(httpMethod);
		}

		public PathMethodNode addChild(String key, PathMethodNode value) {
			// Links the child back so fullPath can walk upward. An existing child under the same key
			// is replaced.
			value.parent = this;
			this.children.put(key, value);
			return value;
		}

		public void putMethodInfo(HttpMethod httpMethod, ServiceMethodInfo methodInfo) {
			this.methodInfos.put(httpMethod, methodInfo);
		}

		public void putMethodInfos(HttpMethod[] httpMethods, ServiceMethodInfo methodInfo) {
			for (HttpMethod httpMethod : httpMethods) {
				// A later registration for the same method replaces the earlier one.
				methodInfos.put(httpMethod, methodInfo);
			}
		}

		public boolean hasChild(String path) {
			return children.containsKey(path);
		}

		/**
		 * Return full path of the node from {@link ApiServiceCache#rootNode}.
		 *
		 * @return full path
		 */
		public String fullPath() {
			// Walks up to the root, skipping the root's own empty name. A node "b" under "a" gives
			// "/a/b".
			PathMethodNode current = parent;
			StringBuilder path = new StringBuilder("/" + this.path);
			while (current != null) {
				if (current.parent != null) {
					path.insert(0, "/" + current.path);
				}
				current = current.parent;
			}
			return path.toString();
		}

		@Override
		public String toString() {
			return "FullPath [" + this.fullPath() + "], " + ReflectionToStringBuilder.toString(this);
		}
	}
}
