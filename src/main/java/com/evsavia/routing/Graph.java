package com.evsavia.routing;

import android.app.Activity;
import android.util.Log;

import com.evsavia.data.Edge;
import com.evsavia.data.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Graph
{
	private static final String TAG = "Evsavia";
	private static final Logger logger = LoggerFactory.getLogger(Graph.class);
    private HashMap<Integer, Node> nodeIdMap = new HashMap<Integer, Node>();
    private ArrayList<Node> nodes = new ArrayList<Node>();
    public String name;
    
    private static int currentCampusId = -1;
    private static Graph instance = null;

    public Graph(String graphName)
    {
        this.name = graphName;
    }

	/**
	 * One graph is cached per process. It is rebuilt whenever a different campus id is requested,
	 * and callers that kept the old instance still hold it.
	 */
	public static Graph getLoadedInstance(final Activity activity, final Campus campus)
	{
		if (null == instance || currentCampusId != campus.getId())
		{
			instance = GraphBuilder.buildGraphFromLocations(activity, campus);
			currentCampusId = campus.getId();
		}

		return instance;
	}
    
    /**
     * Runs before every search so that values an earlier search left on the nodes are not reused.
     */
    private void reset()
    {
        for (Node node : nodes)
        {
            node.reset();
        }
    }
    

    public void dump()
    {
    	Log.v(TAG, "Graph \"" + this.name +"\" {");
    	for (Node node : nodes)
    	{
    		Log.v(TAG, "   Node " + node.getId() + ": '" + node.getName() + "' (" + node.getNodeType() + ") + (" + node.getX() + ", " + node.getY() + ")");
    		List<Edge> edges = node.getEdges();
    		for (int i = 0; i < edges.size(); i++)
    		{
    			Edge edge = edges.get(i);
    			logger.debug("     Edge " + edge.getTag() + ": target=" + edge.getTarget().getName() + ", cost=" + edge.getCost());
    		}
    	}
    	Log.v(TAG, "}");
    }
    
    /**
     * Create a new node with the given ID, and add it to this graph.
     *
     * @param id
     * @return
     */
    public Node createNode(int id, String name)
    {
        Node node = new Node(id, name);
        nodes.add(node);
        // A repeated id keeps both nodes in the list, but only the later one stays in the id map.
        this.nodeIdMap.put(id, node);
        return node;
    }

    /**
     * Add an edge between two nodes. The nodes must have already been added to this graph,
     * and they must not be the same node.
     *
     * @param node1
     * @param node2
     * @param scaleFactor
     * @throws Exception
     */
    public void createEdge(Node node1, Node node2, double scaleFactor) throws Exception
    {
        if (node1 == node2)
        {
            throw new Exception("Graph.createEdge called with identical nodes.");
        }

        // An edge between different route maps is a floor transition with a fixed cost of 100.
        // Other edges cost the Euclidean distance divided by scaleFactor: (0,0) to (30,40) with
        // scale 2 costs 25.
        double distance;
        if (node1.getRouteMapId() != node2.getRouteMapId())
        {
            distance = 100.0;
        }
        else
        {
            distance = Math.sqrt(Math.pow(node1.getX() - node2.getX(), 2) + Math.pow(node1.getY() - node2.getY(), 2)) / scaleFactor;
        }
        // The edge is stored in both directions with the same cost. Calling this twice for one
        // pair adds parallel edges, which the search handles correctly.
        Edge edge1 = new Edge(node2, distance);
        node1.addEdge(edge1);
        Edge edge2 = new Edge(node1, distance);
        node2.addEdge(edge2);
    }

    /**
     * Find a node in this graph given its name.
     *
     * @param name
     * @return
     */
    public Node findNodeByName(String name)
    {
        // A linear scan that returns the first node with that name, or null.
        for (Node node : nodes)
        {
            if (node.getName().equals(name))
            {
                return node;
            }
        }
        return null;
    }
    
    public Node findNodeById(int id)
    {
        return this.nodeIdMap.get(id);
    }

    /**
     * Compute the shortest path from the start node to the end node, using Dijkstra's algorithm.
     *
     * @param startNode
     * @param endNode
     * @return
     * @throws Exception
     */
    public List<Node> getDijkstraPath(Node startNode, Node endNode) throws Exception
    {
        reset();
        computePaths(startNode);
        // The start node never gets a previous node, so an end node without one was not reached.
        if (endNode.getPrevious() == null)
        {
            throw new Exception("Ending node '" + endNode.getName() + "' was not found from the starting node '" + startNode.getName() + "'.");
        }
        return getShortestPathTo(endNode);
    }

    /**
     * Internal method used by getDijkstraPath.
     *
     * @param source
     */
    private void computePaths(Node source)
    {
        source.setMinCost(0.0);
        PriorityQueue<Node> nodeQueue = new PriorityQueue<Node>();
        nodeQueue.add(source);
        while (!nodeQueue.isEmpty())
        {
            Node node = nodeQueue.poll();
            List<Edge> edges = node.getEdges();
            for (Edge e : edges)
            {
                Node target = e.getTarget();
                double cost = e.getCost();
                double distanceThroughU = node.getMinCost() + cost;
                if (distanceThroughU < target.getMinCost())
                {
                    // The node is removed and added again because PriorityQueue does not reorder
                    // an element whose cost changes in place.
                    nodeQueue.remove(target);
                    target.setMinCost(distanceThroughU);
                    target.setPrevious(node);
                    nodeQueue.add(target);
                }
            }
        }
    }

    /**
     * Internal method used by getDijkstraPath.
     *
     * @param target
     * @return
     */
    private List<Node> getShortestPathTo(Node target)
    {
    	// A path cannot hold more nodes than the graph does. Exceeding that count means a cycle in
    	// the previous links, so this returns null.
    	int cnt = 0;
        ArrayList<Node> path = new ArrayList<Node>();
        for (Node node = target; node != null; node = node.getPrevious())
        {
        	cnt++;
        	if (cnt > this.nodes.size())
        	{
        		Log.e(TAG, "Too many nodes in Graph.getShortestPathTo().");
        		return null;
        	}
        	path.add(node);
        }
        Collections.reverse(path);
        return path;
    }

    /**
     * Use Dijkstra's algorithm to compute a path between two specified locations.
     *
     * @param startNodeName - the name of the node from where we are starting
     * @param endNodeName - the name of the destination node
     * @return The path between the two locations, as the list of nodes traversed.
     */
    public List<Node> computePath(String startNodeName, String endNodeName)
    {
        Node startNode = findNodeByName(startNodeName);
        Node endNode = findNodeByName(endNodeName);
        
        List<Node> path = null;
        
        // a name with no node in this graph has no path
        if (null == startNode || null == endNode)
        {
        	return path;
        }
        
        // start and end are the same node, so the path is just that node
        if (startNode.getName().equals(endNode.getName()))
        {
        	path = new ArrayList<Node>();
        	path.add(startNode);
        	return path;
        }
        
        try
        {
        	path = getDijkstraPath(startNode, endNode);
        	if (null == path)
        	{
                Log.e(TAG, "Unable to find a path from " + startNodeName + " to " + endNodeName + ".");
        	}
        }
        catch (Exception e)
        {
            // On any failure the path stays null.
            logger.error("ERROR:", e);
        }
        return path;
    }
    
    /**
     * Runs one search from source, then picks the cheapest node whose node type and room type both
     * match, ignoring case. Returns null if no candidate costs less than 999999.
     */
    public Node findClosestNode(Node source, String nodeType, String roomType)
    {
    	Node dest = null;
      
    	// first run Dijkstra from the source node
        
       reset();
       computePaths(source);
       
       double minDistance = 999999;
       for (Node node : nodes)
        {
        	// only consider nodes of the requested node type and room type
        	if (node.getNodeType().equalsIgnoreCase(nodeType) && node.getRoomType().equalsIgnoreCase(roomType))
            {
        		// need to check parking lots for an attribute
        		// filter the closest lot based on the restriction naming the lot
        		// if we did not pick this lot then skip it and continue to next
        		if (roomType.equalsIgnoreCase("Parking Lot"))
        		{
        			// A non-empty, semicolon-separated list on a lot restricts it to sources with
        			// those names. "A;B" admits a source named "a" or "B", and an empty list
        			// allows any source.
        			String lots = node.getAltNames();
        			if (lots.length() > 0)
        			{
        				Boolean allowed = false;
            			String[] myLots = lots.split(";"); // multi valued
            			for(int i=0; i<myLots.length; i++)
            			{
            				String myLot = myLots[i];
            				if (myLot.equalsIgnoreCase(source.getName()))
            				{
            					allowed = true;
            					break;
            				}
            			}
            			
            			if (!allowed)
            			{
           					continue;
           				}
        			}
        		}
        		
                if (node.getMinCost() < minDistance)
                {
                	minDistance = node.getMinCost();
                	dest = node;
                }
            }   
        }
       
		return dest;
    }
}
