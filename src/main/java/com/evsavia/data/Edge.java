package com.evsavia.data;

/**
 * Edge of a graph, which has a target node and a cost.
 *
 */

public class Edge implements java.io.Serializable {
    /**
     * Keep this value unless the serialized layout changes, or stored edges will fail to
     * deserialize.
     */
    private static final long serialVersionUID = 6141862706139999803L;
    private static int nextTag = 0;

    private Node target;
    private double cost;
    private int tag;

    public static final double INTER_MAP_COST = 100;

    /**
     * Create an edge with a given target node and cost.
     *
     * @param target Node to which the edge will go.
     * @param cost Cost of the edge.
     */
    public Edge(Node target, double cost) {
        this.target = target;
        this.cost = cost;
        // The class lock keeps concurrent constructors from sharing a tag. Deserialized edges keep
        // their stored tag, which may equal tags issued in this run.
        synchronized (Edge.class) {
            tag = nextTag;
            ++nextTag;
        }
    }

    /**
     * Return an integer which uniquely identifies this edge.
     *
     * @return The unique edge tag.
     */
    public int getTag() {
        return tag;
    }

    /**
     * Return the target node.
     *
     * @return Node pointed to by edge.
     */
    public Node getTarget() {
        return target;
    }

    /**
     * Get the cost associated with following the edge.
     *
     * @return Cost of edge.
     */
    public double getCost() {
        return cost;
    }
}
