package com.zenbevex.peacehealth.bellingham.utilities;

import android.app.Activity;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.Data.Campus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.PriorityQueue;

// This class contains the graph (set of nodes and edges) that represents all possible routes through
// the facility. It also contains Dijkstra's algorithm for finding a fastest path through the
// graph from a starting node to an ending node.

public class Graph 
{			
	public class Node implements Comparable<Node>
	{	  	 
		private String name;  
		private int id; 

		private String roomType;
		private String nodeType = "";
		// type of node

		private int x = 0;
		private int y = 0;

		private int routeMapId = 0;
		// id of route map this node is on

		private String altNames = null;
		// alternate names for searchable places

		private ArrayList<Edge> edges = new ArrayList<Edge>();

		public double minCost = Double.POSITIVE_INFINITY;

		private Node previous = null;

		//////////////////////////////////////////////////////////////////////////////

		// constructor
		// note that node creation can only be done by the graph, not by the outside world

		private Node(int nodeId, String nodeName)
		{
			id = nodeId;
			name = nodeName;			
		}

		//////////////////////////////////////////////////////////////////////////////

		// reset the node's min cost

		private void reset() 
		{
			minCost = Double.POSITIVE_INFINITY;
			previous = null;            
		}

		//////////////////////////////////////////////////////////////////////////////

		// compare nodes for Dijkstra's algorithm

		@Override
		public int compareTo(Node other) {
			return Double.compare(minCost, other.minCost);
		}

		//////////////////////////////////////////////////////////////////////////////

		// getters and setters

		public int getId() { return id; }

		public String getName() { return name; }
		
		public int getX() { return x; }

		public int getY() { return y; }
		
		public int getRouteMapId() { return routeMapId; }

		public String getType() {
			return nodeType;
		}

		public String getRoomType() {
			return roomType;
		}

		public String getAltNames() {
			return altNames;
		}

		public void setPos(int posX, int posY)
		{
			x = posX;
			y = posY;
		}
		
		public void setRouteMapId(int id) { routeMapId = id; }

		public void setType(String type) { nodeType = type; }

		public void setRoomType(String type) {
			this.roomType = type;
		}

		public void setAltNames(String names) {
			this.altNames = names;
		}
		
		//////////////////////////////////////////////////////////////////////////////
	}

	//////////////////////////////////////////////////////////////////////////////

	private class Edge 
	{
		private Node target;
		private double cost;		
		private int tag;					// used for debugging purposes only

		public static final double INTER_MAP_COST = 100.0;
		// edge cost between nodes on different route maps

		//////////////////////////////////////////////////////////////////////////////

		// constructor

		public Edge(Node argTarget, double argCost) 
		{
			target = argTarget;
			cost = argCost;
			tag = nextTag;
			nextTag++;
		}

		//////////////////////////////////////////////////////////////////////////////

	}

	//////////////////////////////////////////////////////////////////////////////

	// data

	private HashMap<Integer, Node> nodeIdMap = new HashMap<Integer, Node>(); 
	private ArrayList<Node> nodes = new ArrayList<Node>();  

	public String name; 

	public static ArrayList<Node> currentPath = null;
	// the current path through the graph

	private static int nextTag = 0;
	// used for debugging only

	private static int currentCampusId = -1;
	// current campus that graph is for

	//////////////////////////////////////////////////////////////////////////////

	// constructor

	public Graph(String inName)
	{
		name = inName;
	}

	//////////////////////////////////////////////////////////////////////////////

	// create an initialized instance of the graph

	static private Graph instance = null;
	static public Graph getLoadedInstance(Activity activity, Campus campus)  
	{
		if ((instance == null) || (currentCampusId != campus.getId())) 
		{
			instance = GraphBuilder.buildGraphFromLocations(activity, campus);  			
			currentPath = null;
			currentCampusId = campus.getId();
		}
		return instance;
	}

	//////////////////////////////////////////////////////////////////////////////

	// reset values that Dijkstra's algorithm needs set

	private void reset() 
	{
		for (Node n : nodes)
			n.reset();
	}

	//////////////////////////////////////////////////////////////////////////////

	// dump the graph to the log

	public void dump()
	{
		Log.v("Zenbevex", "Graph \"" + name + "\" {");

		for (Node n : nodes)
		{
			Log.v("Zenbevex", "   " + "Node " + n.getId() + ": \'" + n.getName() + "\'" + " (" + n.nodeType + ")" + " + " + "(" + n.x + ", " + n.y + ")");

			for (int i = 0; i < n.edges.size(); i++)	
			{
				Edge e = n.edges.get(i);
				Log.v("Zenbevex", "     " + "Edge " + e.tag + ": target=" + e.target.getName() + ", cost=" + e.cost);
			}
		}
		Log.v("Zenbevex", "}");
	}

	//////////////////////////////////////////////////////////////////////////////

	// create and add a node to the graph
	// always prefer id-based search over name-based search since id-based is much faster

	public Node createNode(int nodeId, String nodeName)
	{
		Node n = new Node(nodeId, nodeName);
		nodes.add(n);
		nodeIdMap.put(nodeId, n);
		return n;
	}

	//////////////////////////////////////////////////////////////////////////////

	// create and add an edge to a graph. An edge is added to each of node1 and node2 pointing to the other;
	// this allows for two-way traversal of the edges. The cost of the edge is determined by measuring the
	// distance between the two passed-in nodes and then applying the passed-in scaling factor. Nodes on
	// different route maps get a fixed cost.

	public void createEdge(Node node1, Node node2, double scaleFactor) throws Exception 
	{
		if (node1 == node2)
			throw new Exception("Graph.createEdge called with identical nodes.");

		else
		{			
			double cost = 0;
			if (node1.routeMapId != node2.routeMapId) 
				cost = Edge.INTER_MAP_COST;

			else { 			
				double a = Math.pow(node1.x - node2.x, 2.0);		
				double b = Math.pow(node1.y - node2.y, 2.0);		
				double distance = Math.sqrt(a + b);		
				cost = distance/scaleFactor; 
			}

			Edge e1 = new Edge(node2, cost);
			node1.edges.add(e1);
			Edge e2 = new Edge(node1, cost);
			node2.edges.add(e2);
		}	
	}

	//////////////////////////////////////////////////////////////////////////////

	// search the graph for a node with the specified name

	public Node findNodeByName(String nodeName)
	{
		Node resultNode = null;

		for (Node n : nodes) 
		{
			if (n.name.equals(nodeName)) 
			{
				resultNode = n;
				break;
			}
		}
		return resultNode;
	}

	//////////////////////////////////////////////////////////////////////////////

	// search the graph for a node with the specified id

	public Node findNodeById(int nodeId)
	{
		return nodeIdMap.get(nodeId);
	}

	//////////////////////////////////////////////////////////////////////////////

	// return a set of nodes representing the path from startNode to endNode based on Dijkstra's algorithm

	public ArrayList<Node> getDijkstraPath(Node startNode, Node endNode) throws Exception
	{					
		reset();
		computePaths(startNode);	
		if (endNode.previous == null)
			throw new Exception("Ending node '" + endNode.name + "' was not found from the starting node '" + startNode.name + "'.");

		ArrayList<Node> path = getShortestPathTo(endNode);
		// note that the start and end nodes are both included in the list

		return path;
	}

	//////////////////////////////////////////////////////////////////////////////

	// find the shortest paths from the specified startNode to all other nodes

	private void computePaths(Node startNode)
	{
		startNode.minCost = 0.0;

		PriorityQueue<Node> nodeQueue = new PriorityQueue<Node>();
		nodeQueue.add(startNode);

		while (!nodeQueue.isEmpty()) 
		{	
			Node u = nodeQueue.poll();  // queue should be sorted and we should get the element with the smallest distance

			for (Edge e : u.edges)             
			{
				Node v = e.target;
				double weight = e.cost;
				double distanceThroughU = u.minCost + weight;

				if (distanceThroughU < v.minCost) 
				{
					nodeQueue.remove(v);  
					// elements in nodeQueue get sorted based on minCost from the edge - so we have to remove
					// them before we change minCost
	
					v.minCost = distanceThroughU;
					v.previous = u;
					nodeQueue.add(v);
				}
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////

	// return an ArrayList of Nodes that represent a path from the start of the graph to the specified endNode.
	// returns null if the chain of previous nodes is longer than the graph.
	private ArrayList<Node> getShortestPathTo(Node targetNode)
	{
		int cnt = 0;
		ArrayList<Node> path = new ArrayList<Node>();
		for (Node n = targetNode; n != null; n = n.previous)
		{
			cnt++;
			if (cnt > nodes.size())
			{
				Log.e("Zenbevex", "Too many nodes in Graph.getShortestPathTo().");						
				return null;
			}
			path.add(n);
		}
		Collections.reverse(path);
		return path;
	}

	//////////////////////////////////////////////////////////////////////////////

	// compute the shortest, most direct path from the start to the destination and store it in currentPath.
	// returns true if successful; false otherwise.

	public boolean computePath(String startNodeName, String endNodeName) 
	{
		boolean success = false;		
		currentPath = null;

		Node startNode = findNodeByName(startNodeName);
		Node endNode = findNodeByName(endNodeName);

		// a name with no node in this graph has no path
		if (startNode == null || endNode == null)
			return success;

		ArrayList<Node> nodes = null;
		if (startNode.getName().equals(endNode.getName())) 
		{
			nodes = new ArrayList<Node>();
			nodes.add(startNode);
		}
		else 
			try { nodes = getDijkstraPath(startNode, endNode); } 
		catch (Exception e) 
		{
			e.printStackTrace();
			return success;
		}

		if (nodes == null) 
			Log.e("Zenbevex", "Unable to find a path from " + startNodeName + " to " + endNodeName + ".");
		else
		{
			currentPath = nodes;
			success = true;
		}

		return success;
	}

	//////////////////////////////////////////////////////////////////////////////
	
	// given a starting node, return the closest node of the given node type and room type.
	// parking lots with alternate names are only allowed for the source locations listed there.

	public Node findClosestNode(Node ourNode, String nodeType, String roomType)
	{  		
		Node targetNode = null;

		this.reset();
		this.computePaths(ourNode);

		double minDistance = 999999;  
		for (Node node : nodes)
		{  			
			if (node.nodeType.equalsIgnoreCase(nodeType) && node.roomType.equalsIgnoreCase(roomType)) 
			{    
				if (roomType.equalsIgnoreCase("Parking Lot"))
				{
					// checking if parking lot is allowed for this source location
					String alt = node.getAltNames();
					if (alt.length() > 0)
					{
						Boolean found = false;
						String list[] = alt.split(";");
						for (int i = 0; i < list.length; i++)
						{
							String st = list[i];
							if (st.equalsIgnoreCase(ourNode.name))
							{
								found = true;
								break;
							}
						}
						if (found == false)
							continue;
					}	    			
				}

				// note that the cost does NOT take into account traffic
				double cost = node.minCost;

				if (cost < minDistance)
				{
					minDistance = cost; 					
					targetNode = node;
				}

			}  
		}      

		return targetNode;
	}

	//////////////////////////////////////////////////////////////////////////////
}
