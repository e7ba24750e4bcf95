package com.evsavia.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains information in one node of the mapData, which is a Point of Interest.
 *
 */

public class Node implements Comparable<Node>, java.io.Serializable {
    /**
     * Keep this value while the serialized layout stays compatible with stored nodes.
     */
    private static final long serialVersionUID = 3383602190694801334L;

    private int id;
    /**
     * Only nodeType defaults to an empty string. roomType and altNames stay null until set.
     */
    private String name, nodeType = "";
    private String roomType;
    private int x = 0, y = 0;
    private int routeMapId = 0;

    // Alternative names, stored as one string.
    private String altNames = null;

    /**
     * Outbound edges (edges to other nodes.)
     */
    private List<Edge> edges = new ArrayList<>();

    /**
     * Cost for shortest path calculation.
     */
    private double minCost = Double.POSITIVE_INFINITY;

    /**
     * Parent node in the shortest path to this node (from source).
     */
    private Node previous = null;

    public Node(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Node getPrevious() {
        return previous;
    }

    public void setPrevious(Node p) {
        previous = p;
    }

    public ArrayList<Edge> getEdges() {
        // Returns a copy, so changes to the list do not reach this node. Use addEdge instead.
        return new ArrayList<>(edges);
    }

    /**
     * Reset the path search information to "earliest possible"
     */
    public void reset() {
        // Call this on every node before a new search, or old costs and parents carry into it.
        minCost = Double.POSITIVE_INFINITY;
        previous = null;
    }

    /**
     * Orders nodes by increasing cost.
     */
    public int compareTo(Node other) {
        // Distinct nodes with equal cost compare as 0, so this ordering does not agree with
        // equals. Changing minCost while a node sits in a sorted queue breaks that queue's order.
        return Double.compare(minCost, other.minCost);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return this.name;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getRouteMapId() {
        return this.routeMapId;
    }

    public String getType() {
        return this.nodeType;
    }

    public String getRoomType() {
        return this.roomType;
    }

    public String getAltNames() {
        return altNames;
    }

    public void setPos(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setRouteMapId(int id) {
        this.routeMapId = id;
    }

    public void setType(String type) {
        this.nodeType = type;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setAltNames(String names) {
        this.altNames = names;
    }

    /**
     * Returns the same field as getType.
     */
    public String getNodeType() {
        return this.nodeType;
    }

    public void addEdge(Edge edge) {
        edges.add(edge);
    }

    public double getMinCost() {
        return this.minCost;
    }
    public void setMinCost(double dist) {
        this.minCost = dist;
    }
}
