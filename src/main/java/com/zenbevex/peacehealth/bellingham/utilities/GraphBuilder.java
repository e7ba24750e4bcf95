/*
 * Builds a routing Graph for one campus from the location database. Node rows are read before edge
 * rows because each edge looks up its end nodes by id in the graph. An edge whose node ids match
 * no node is logged and skipped. The data source is opened before the reads and closed in a
 * finally block, so it is closed even if a read throws.
 */
package com.zenbevex.peacehealth.bellingham.utilities;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenbevex.peacehealth.bellingham.Data.Campus;
import com.zenbevex.peacehealth.bellingham.Data.RouteMap;
import com.zenbevex.peacehealth.bellingham.LocationDataSource;

import java.util.List;

// create a graph that defines every possible route through the facility. 
// This is done by reading this information from the app's database.

public class GraphBuilder
{  
	//////////////////////////////////////////////////////////////////////////////

	// return a completed graph representing the entire facility

	public static Graph buildGraphFromLocations(Context appContext, Campus campus)
	{
		Graph graph = new Graph(campus.name);  

		LocationDataSource datasource = LocationDataSource.getInstance(appContext);		
		datasource.open();
		// Nodes must exist before edges, since readEdgesTable resolves node ids through
		// graph.findNodeById.
		try {
			readNodesTable(graph, datasource, campus);
			readEdgesTable(graph, datasource, campus);
		} finally {
			datasource.close();
		}

		return graph;
	}

	//////////////////////////////////////////////////////////////////////////////

	// create Nodes in graph from database Nodes table
	private static void readNodesTable(Graph graph, LocationDataSource datasource, Campus campus)
	{
		Cursor cursor = datasource.getNodesCursor(campus);

		// Column indexes are looked up once, before the loop, and reused for every row.
		int _id_index = cursor.getColumnIndex("_id");      
		int routemap_id_index = cursor.getColumnIndex("routemap_id");
		int node_name_index = cursor.getColumnIndex("node_name");
		int node_type_index = cursor.getColumnIndex("node_type");
		int marker_x_index = cursor.getColumnIndex("marker_x");
		int marker_y_index = cursor.getColumnIndex("marker_y");
		int room_type_index = cursor.getColumnIndex("room_type");
		int alt_names_index = cursor.getColumnIndex("alt_names");

		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop runs
		// zero times and the graph gets no nodes.
		cursor.moveToFirst();     
		while (!cursor.isAfterLast()) 
		{
			int id = cursor.getInt(_id_index);
			String name = cursor.getString(node_name_index);
			Graph.Node node = graph.createNode(id, name);

			node.setType(cursor.getString(node_type_index));
			node.setRouteMapId(cursor.getInt(routemap_id_index));
			node.setPos(cursor.getInt(marker_x_index), cursor.getInt(marker_y_index));
			node.setRoomType(cursor.getString(room_type_index));
			node.setAltNames(cursor.getString(alt_names_index));

			cursor.moveToNext();      
		}

		cursor.close();
	}

	//////////////////////////////////////////////////////////////////////////////

	// create edges in graph from database Edges table

	private static void readEdgesTable(Graph graph, LocationDataSource datasource, Campus campus)
	{
		Cursor cursor = datasource.getEdgesCursor(campus);

		int node1_id_index = cursor.getColumnIndex("node1_id");	
		int node2_id_index = cursor.getColumnIndex("node2_id");	

		cursor.moveToFirst();     
		while (!cursor.isAfterLast()) 
		{
			int nodeId = cursor.getInt(node1_id_index);
			Graph.Node node1 = graph.findNodeById(nodeId);
			if (node1 == null)
				Log.e("Zenbevex", "Missing node1 in readEdgesTable - index = " + nodeId);

			nodeId = cursor.getInt(node2_id_index);
			Graph.Node node2 = graph.findNodeById(nodeId);
			if (node2 == null)
				Log.e("Zenbevex", "Missing node2 in readEdgesTable - index = " + nodeId);

			// Skip edges whose end nodes are missing
			if (node1 == null || node2 == null) {
				cursor.moveToNext();
				continue;
			}

			// A map id with no route map row gets scale 1.0.
			RouteMap routeMap = datasource.getRouteMapById(campus, node1.getRouteMapId());
			// Edge cost uses node1's route map scale. For example, on one map with node1 at (0,0),
			// node2 at (30,40) and scale 2.0, the distance is 50 and the cost is 25.
			double scaleFactor = (routeMap == null) ? 1.0 : routeMap.scaleFactor;
			// createEdge throws when both ids give the same node. The exception is printed and the
			// loop moves on to the next row.
			try { graph.createEdge(node1, node2, scaleFactor); } 
			catch (Exception e) { e.printStackTrace(); }

			cursor.moveToNext();      
		}

		cursor.close();		
	}

	//////////////////////////////////////////////////////////////////////////////

	// Small-scale test of graph operation.

	public static void testGraph()
	{
		// All four nodes keep the default route map id 0, so each edge costs its plain distance.
		Graph graph = new Graph("Test Graph");    

		Graph.Node a = graph.createNode(0, "A");
		a.setPos(0, 0);
		Graph.Node b = graph.createNode(1, "B");
		b.setPos(10, 0);
		Graph.Node c = graph.createNode(2, "C");
		c.setPos(0, 10);
		Graph.Node d = graph.createNode(3, "D");
		d.setPos(8, 10);

		try
		{
			// The edge costs are AB=10, AC=10, CD=8 and BD=sqrt(104)≈10.2. A-C-D costs 18 and
			// A-B-D about 20.2, so the logged path is A, C, D.
			graph.createEdge(a, b, 1.0);
			graph.createEdge(a, c, 1.0);
			graph.createEdge(c, d, 1.0);
			graph.createEdge(b, d, 1.0);
		}
		catch (Exception e) { }

		Log.v("Zenbevex", "Path:");
		try 
		{
			List<Graph.Node> path = graph.getDijkstraPath(a, d);
			for (Graph.Node n : path)
				Log.v("Zenbevex", "  Node = " + n.getName());		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	//////////////////////////////////////////////////////////////////////////////
}
