package com.jaltatia.omada.apigateway.dispatch.cache;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.springframework.http.HttpMethod;

/**
 * One segment of the trie. Children are keyed by the literal segment text, including "{...}" names
 * for parameters.
 */
class ApiServiceCache$PathMethodNode {

	/**
	 * Parent of current node.
	 */
	private ApiServiceCache$PathMethodNode parent;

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
	private Map<String, ApiServiceCache$PathMethodNode> children;

	/**
	 * Construct of {@link ApiServiceCache$PathMethodNode}
	 *
	 * @param path node path
	 */
	public ApiServiceCache$PathMethodNode(String path) {
		// Parent stays null until addChild links the node, and the root keeps it null.
		this.parent = null;
		this.path = path;
		this.methodInfos = new HashMap<>(4);
		this.children = new HashMap<>(4);
	}

	/**
	 * Construct of {@link ApiServiceCache$PathMethodNode}
	 *
	 * @param path node path
	 * @param parent {@link ApiServiceCache$PathMethodNode}
	 */
	public ApiServiceCache$PathMethodNode(String path, ApiServiceCache$PathMethodNode parent) {
		this.parent = parent;
		this.path = path;
		this.methodInfos = new HashMap<>(4);
		this.children = new HashMap<>(4);
	}

	/**
	 * Construct of {@link ApiServiceCache$PathMethodNode}
	 *
	 * @param path node path
	 * @param httpMethod http method
	 * @param methodInfo {@link ServiceMethodInfo}
	 * @param parent {@link ApiServiceCache$PathMethodNode}
	 */
	public ApiServiceCache$PathMethodNode(String path, HttpMethod httpMethod, ServiceMethodInfo methodInfo, ApiServiceCache$PathMethodNode parent) {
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
	public Map<String, ApiServiceCache$PathMethodNode> getChildren() {
		return this.children;
	}

	public ApiServiceCache$PathMethodNode getChild(String key) {
		return this.children.get(key);
	}

	public ServiceMethodInfo getMethodInfo(HttpMethod httpMethod) {
		return this.methodInfos.get(httpMethod);
	}

	public ApiServiceCache$PathMethodNode addChild(String key, ApiServiceCache$PathMethodNode value) {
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
		ApiServiceCache$PathMethodNode current = parent;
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
