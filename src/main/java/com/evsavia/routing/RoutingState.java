/*
 * Holds one process-wide route in a static list. Both accessors lock the class. The setter copies
 * elements in, and null clears the list; the getter returns a fresh copy, so callers never hold
 * the shared list.
 */
package com.evsavia.routing;

import com.evsavia.data.Node;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the current route path and exposes it in a thread safe manner.
 */
public class RoutingState {
	private static final Logger logger = LoggerFactory.getLogger(RoutingState.class);
	private static final List<Node> currentPath = new ArrayList<Node>();

	public synchronized static List<Node> getCurrentPath() {
		return new ArrayList<Node>(currentPath);
	}

	public synchronized static void setCurrentPath(List<Node> currentPath) {
		if (currentPath == null){
			logger.debug("state cleared");
		}
		RoutingState.currentPath.clear();
		if (currentPath != null){
			RoutingState.currentPath.addAll(currentPath);
		}
	}
}
