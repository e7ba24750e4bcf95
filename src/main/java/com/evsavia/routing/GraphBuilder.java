/*
 * Builds a routing graph for one campus from the location database. buildGraphFromLocations opens
 * the shared data source and loads every node row into the graph. It then loads the edge rows,
 * which find their two ends by id among the nodes just created, and closes the source. Nodes must
 * be read before edges; an edge whose ends cannot be found is logged and skipped. testGraph builds
 * a fixed four-node graph and logs the path found from A to D.
 */
package com.evsavia.routing;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evsavia.data.Node;

import java.util.List;

public class GraphBuilder 
{
	private static final String TAG = "Evsavia";
	
	/**
	 * The returned graph is named after the campus. The data source is the process-wide singleton,
	 * so the open and close here act on the same database handle that other callers use.
	 */
	public static Graph buildGraphFromLocations(Context context, Campus campus)
	{
		Graph g = new Graph(campus.name);
		LocationDataSource lData = LocationDataSource.getInstance(context);
		
		lData.open();
		readNodesTable(g, lData, campus);
		readEdgesTable(g, lData, campus);
		lData.close();
		return g;
	}
	
	private static void readNodesTable(Graph graph, LocationDataSource lData, Campus campus)
	{
		Cursor c = lData.getNodesCursor(campus);
		
		// Indexes are looked up by column name once, so the loop below does not depend on the
		// column order chosen in getNodesCursor.
		int idIndex = c.getColumnIndex(LocationDataSource.COL_ID); // _id
		int routeMapIndex = c.getColumnIndex(LocationDataSource.COL_ROUTEMAP_ID); // routemap_id
		int nodeNameIndex = c.getColumnIndex(LocationDataSource.COL_NODE_NAME); // node_name
		int nodeTypeIndex = c.getColumnIndex(LocationDataSource.COL_NODE_TYPE); // node_type
		int markerXIndex = c.getColumnIndex(LocationDataSource.COL_MARKER_X); // marker_x
		int markerYIndex = c.getColumnIndex(LocationDataSource.COL_MARKER_Y); // marker_y
		int roomTypeIndex = c.getColumnIndex(LocationDataSource.COL_ROOM_TYPE); // room_type
		int altNameIndex = c.getColumnIndex(LocationDataSource.COL_ALT_NAMES); // alt_names
		
		// On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs and
		// the graph gets no nodes.
		c.moveToFirst();
		while (c.isAfterLast() == false) 
		{
			int idVal = c.getInt(idIndex);
			String nodeName = c.getString(nodeNameIndex);
			// The row's _id becomes the node id that node1_id and node2_id in the edge rows refer
			// to.
			Node node = graph.createNode(idVal, nodeName);

			node.setType(c.getString(nodeTypeIndex));
			node.setRouteMapId(c.getInt(routeMapIndex));
			node.setPos(c.getInt(markerXIndex), c.getInt(markerYIndex));
			node.setRoomType(c.getString(roomTypeIndex));
			node.setAltNames(c.getString(altNameIndex));

			c.moveToNext();
		}
		
		c.close();
	}
	
	private static void readEdgesTable(Graph graph,
			LocationDataSource lData, Campus campus)
	{
		Cursor c = lData.getEdgesCursor(campus);
		
		int node1Index = c.getColumnIndex(LocationDataSource.COL_NODE1); // node1_id
		int node2Index = c.getColumnIndex(LocationDataSource.COL_NODE2); // node2_id
		
		// The same empty-cursor rule applies: a campus with no edge rows yields a graph of
		// isolated nodes.
		c.moveToFirst();
		while (c.isAfterLast() == false) 
		{
			int node1Id = c.getInt(node1Index);
			// Null when no node row had this id; both ends are checked and logged before deciding
			// to skip.
			Node node1 = graph.findNodeById(node1Id);
			if (node1 == null)
				Log.e(TAG, "Missing node1 in readEdgesTable - index = "
						+ node1Id);
			
			int node2Id = c.getInt(node2Index);
			Node node2 = graph.findNodeById(node2Id);
			if (node2 == null)
				Log.e(TAG, "Missing node2 in readEdgesTable - index = "
						+ node2Id);
			
			// Skip edges whose end nodes are missing
			if (node1 == null || node2 == null)
			{
				// The cursor must be advanced before continue, or the loop would read the same row
				// forever.
				c.moveToNext();
				continue;
			}
			
			// The edge's scale is taken from node1's route map only. node2's map is never
			// consulted, even when the two nodes lie on different maps. A map id with no route map
			// row gets scale 1.0.
			RouteMap rMap = lData.getRouteMapById(campus, node1.getRouteMapId());
			double scaleFactor = (null == rMap) ? 1.0 : rMap.scaleFactor;
			// A failing createEdge is printed and only that edge is lost; the remaining rows are
			// still read.
			try
			{
				graph.createEdge(node1, node2, scaleFactor);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			c.moveToNext();
		}
		
		c.close();
	}

	// Generates a small test graph
	// Usage: Call testGraph() to generate graph and print path to log
	public static void testGraph()
	{
		Graph g = new Graph("Test Graph");
		Node a = g.createNode(0, "A");
		a.setPos(0, 0);
		Node b = g.createNode(1, "B");
		b.setPos(10, 0);
		Node c = g.createNode(2, "C");
		c.setPos(0, 10);
		Node d = g.createNode(3, "D");
		d.setPos(8, 10);
		
		try
		{
			g.createEdge(a,  b, 1.0);
			g.createEdge(a,  c, 1.0);
			g.createEdge(c,  d, 1.0);
			g.createEdge(b,  d, 1.0);
		}
		catch (Exception e) {}
		
		Log.v(TAG, "Path:");
		try
		{
			// For example, if the graph uses Euclidean distance times the scale factor as edge
			// cost, A-C-D costs 10 + 8 = 18 and A-B-D costs 10 + about 10.2. The path logged would
			// then be A, C, D.
			List<Node> path = g.getDijkstraPath(a, d);
			for (Node n : path)
				Log.v(TAG, "  Node = " + n.getName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
