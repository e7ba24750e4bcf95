-- Stand-in data for the app's locations.db, which comes from a web server that can't be reached
-- here. Invented example data. StandInServer builds the database file from this SQL at start.
-- One set of tables per campus DirName of regions.json: <dir>_routemaps, <dir>_nodes,
-- <dir>_edges, <dir>_parking. Campuses: bay (hospital 8, two floors), valley (hospital 1),
-- lakeside (hospital 3). Hospital 5's campus "harbor" has no tables on purpose.
-- node_type: R room, E entrance/exit, L elevator. marker_x/marker_y are pixels on the floor
-- map image (320x240). Nurse stations list their patient rooms in alt_names
-- ("Prefix=H;201-220": H201..H220; the first entry may set the room prefix H, S or R).
-- A parking lot's alt_names, when not empty, lists the only destinations it serves.

CREATE TABLE version (version TEXT NOT NULL);
INSERT INTO version VALUES ('1.4');

CREATE TABLE urls (alias TEXT PRIMARY KEY, url TEXT NOT NULL);
INSERT INTO urls VALUES ('visitor_guide', 'http://${SERVER_PATH}pages/visitors.html');
INSERT INTO urls VALUES ('classes', 'http://${SERVER_NAME}/classes/');
INSERT INTO urls VALUES ('pay_bill', 'http://billing.hospital.example/pay');

CREATE TABLE labs (_id INTEGER PRIMARY KEY, lab_name TEXT, street TEXT, city TEXT, state TEXT,
  zip TEXT, phone TEXT, hours TEXT);
INSERT INTO labs VALUES (1, 'Bayview Hospital Lab', '1300 Harbor View Rd', 'Bayview', 'WA', '98201', '3605550501', 'Open 24 hours');
INSERT INTO labs VALUES (2, 'Valley General Lab', '900 Oak Grove Blvd', 'Valley City', 'OR', '97401', '5415550511', 'Open 24 hours');

-- Campus "bay": Bayview Medical Center
CREATE TABLE bay_routemaps (_id INTEGER PRIMARY KEY, map_name TEXT NOT NULL, image_path TEXT NOT NULL,
  scale_factor REAL NOT NULL DEFAULT 1.0);
INSERT INTO bay_routemaps VALUES (1, 'First Floor', 'floor1.png', 1.0);
INSERT INTO bay_routemaps VALUES (2, 'Second Floor', 'floor2.png', 1.0);

CREATE TABLE bay_nodes (_id INTEGER PRIMARY KEY, node_name TEXT NOT NULL, routemap_id INTEGER NOT NULL,
  node_type TEXT NOT NULL, marker_x INTEGER NOT NULL, marker_y INTEGER NOT NULL,
  room_type TEXT NOT NULL DEFAULT '', alt_names TEXT NOT NULL DEFAULT '');
INSERT INTO bay_nodes VALUES (1, 'Visitor Parking', 1, 'R', 20, 220, 'Parking Lot', '');
INSERT INTO bay_nodes VALUES (2, 'Emergency Parking', 1, 'R', 300, 220, 'Parking Lot', 'Emergency Department');
INSERT INTO bay_nodes VALUES (3, 'Main Entrance', 1, 'E', 60, 190, '', '');
INSERT INTO bay_nodes VALUES (4, 'Emergency Entrance', 1, 'E', 280, 190, '', '');
INSERT INTO bay_nodes VALUES (5, 'Main Lobby', 1, 'R', 90, 150, 'Lobby/Waiting Room', '');
INSERT INTO bay_nodes VALUES (6, 'Information Desk', 1, 'R', 120, 120, 'Other', '');
INSERT INTO bay_nodes VALUES (7, 'Elevator A - Floor 1', 1, 'L', 160, 100, '', '');
INSERT INTO bay_nodes VALUES (8, 'Cafeteria', 1, 'R', 50, 50, 'Food/Cafeteria', '');
INSERT INTO bay_nodes VALUES (9, 'Emergency Department', 1, 'R', 270, 130, 'Department', '');
INSERT INTO bay_nodes VALUES (10, 'Security Office', 1, 'R', 230, 50, 'Security', '');
INSERT INTO bay_nodes VALUES (11, 'Restroom - Floor 1', 1, 'R', 120, 60, 'Restroom', '');
INSERT INTO bay_nodes VALUES (12, 'Radiology', 1, 'R', 210, 160, 'Department', '');
INSERT INTO bay_nodes VALUES (13, 'Elevator A - Floor 2', 2, 'L', 160, 100, '', '');
INSERT INTO bay_nodes VALUES (14, 'Cardiology', 2, 'R', 270, 50, 'Department', '');
INSERT INTO bay_nodes VALUES (15, '2 North Nurse Station', 2, 'R', 70, 50, 'Nurse Station', 'Prefix=H;201-220');
INSERT INTO bay_nodes VALUES (16, '2 South Nurse Station', 2, 'R', 70, 190, 'Nurse Station', 'Prefix=S;230-245;250');
INSERT INTO bay_nodes VALUES (17, '2 Rehab Nurse Station', 2, 'R', 270, 130, 'Nurse Station', 'Prefix=R;260-270');
INSERT INTO bay_nodes VALUES (18, 'Admitting Office', 2, 'R', 250, 200, 'Office', '');
INSERT INTO bay_nodes VALUES (19, 'Family Waiting Room', 2, 'R', 160, 180, 'Lobby/Waiting Room', '');

CREATE TABLE bay_edges (node1_id INTEGER NOT NULL, node2_id INTEGER NOT NULL);
INSERT INTO bay_edges VALUES (1, 3);
INSERT INTO bay_edges VALUES (3, 5);
INSERT INTO bay_edges VALUES (5, 6);
INSERT INTO bay_edges VALUES (6, 7);
INSERT INTO bay_edges VALUES (6, 11);
INSERT INTO bay_edges VALUES (11, 8);
INSERT INTO bay_edges VALUES (7, 10);
INSERT INTO bay_edges VALUES (7, 12);
INSERT INTO bay_edges VALUES (12, 9);
INSERT INTO bay_edges VALUES (9, 4);
INSERT INTO bay_edges VALUES (4, 2);
INSERT INTO bay_edges VALUES (7, 13);
INSERT INTO bay_edges VALUES (13, 15);
INSERT INTO bay_edges VALUES (13, 19);
INSERT INTO bay_edges VALUES (19, 16);
INSERT INTO bay_edges VALUES (13, 17);
INSERT INTO bay_edges VALUES (17, 14);
INSERT INTO bay_edges VALUES (19, 18);
-- Node 99 doesn't exist: both graph builders skip an edge whose node is missing.
INSERT INTO bay_edges VALUES (99, 12);

CREATE TABLE bay_parking (parking_id INTEGER PRIMARY KEY, lat REAL NOT NULL, long REAL NOT NULL);
INSERT INTO bay_parking VALUES (1, 48.7596, -122.4712);
INSERT INTO bay_parking VALUES (2, 48.7604, -122.4684);

-- Campus "valley": Valley General Hospital
CREATE TABLE valley_routemaps (_id INTEGER PRIMARY KEY, map_name TEXT NOT NULL, image_path TEXT NOT NULL,
  scale_factor REAL NOT NULL DEFAULT 1.0);
INSERT INTO valley_routemaps VALUES (1, 'Main Floor', 'floor1.png', 1.0);

CREATE TABLE valley_nodes (_id INTEGER PRIMARY KEY, node_name TEXT NOT NULL, routemap_id INTEGER NOT NULL,
  node_type TEXT NOT NULL, marker_x INTEGER NOT NULL, marker_y INTEGER NOT NULL,
  room_type TEXT NOT NULL DEFAULT '', alt_names TEXT NOT NULL DEFAULT '');
INSERT INTO valley_nodes VALUES (1, 'South Parking Lot', 1, 'R', 30, 220, 'Parking Lot', '');
INSERT INTO valley_nodes VALUES (2, 'Valley Main Entrance', 1, 'E', 80, 190, '', '');
INSERT INTO valley_nodes VALUES (3, 'Valley Lobby', 1, 'R', 120, 140, 'Lobby/Waiting Room', '');
INSERT INTO valley_nodes VALUES (4, 'Birth Center', 1, 'R', 260, 60, 'Department', '');
INSERT INTO valley_nodes VALUES (5, 'Valley Nurse Station', 1, 'R', 200, 140, 'Nurse Station', 'Prefix=H;101-130');
INSERT INTO valley_nodes VALUES (6, 'Valley Cafe', 1, 'R', 60, 60, 'Food/Cafeteria', '');

CREATE TABLE valley_edges (node1_id INTEGER NOT NULL, node2_id INTEGER NOT NULL);
INSERT INTO valley_edges VALUES (1, 2);
INSERT INTO valley_edges VALUES (2, 3);
INSERT INTO valley_edges VALUES (3, 5);
INSERT INTO valley_edges VALUES (5, 4);
INSERT INTO valley_edges VALUES (3, 6);

CREATE TABLE valley_parking (parking_id INTEGER PRIMARY KEY, lat REAL NOT NULL, long REAL NOT NULL);
INSERT INTO valley_parking VALUES (1, 44.0493, -123.0904);

-- Campus "lakeside": Lakeside Community Hospital
CREATE TABLE lakeside_routemaps (_id INTEGER PRIMARY KEY, map_name TEXT NOT NULL, image_path TEXT NOT NULL,
  scale_factor REAL NOT NULL DEFAULT 1.0);
INSERT INTO lakeside_routemaps VALUES (1, 'Ground Floor', 'floor1.png', 1.0);

CREATE TABLE lakeside_nodes (_id INTEGER PRIMARY KEY, node_name TEXT NOT NULL, routemap_id INTEGER NOT NULL,
  node_type TEXT NOT NULL, marker_x INTEGER NOT NULL, marker_y INTEGER NOT NULL,
  room_type TEXT NOT NULL DEFAULT '', alt_names TEXT NOT NULL DEFAULT '');
INSERT INTO lakeside_nodes VALUES (1, 'Lakeside Parking', 1, 'R', 40, 210, 'Parking Lot', '');
INSERT INTO lakeside_nodes VALUES (2, 'Lakeside Entrance', 1, 'E', 90, 170, '', '');
INSERT INTO lakeside_nodes VALUES (3, 'Lakeside Nurse Station', 1, 'R', 180, 110, 'Nurse Station', 'Prefix=H;1-40');
INSERT INTO lakeside_nodes VALUES (4, 'Rehabilitation', 1, 'R', 260, 60, 'Department', '');

CREATE TABLE lakeside_edges (node1_id INTEGER NOT NULL, node2_id INTEGER NOT NULL);
INSERT INTO lakeside_edges VALUES (1, 2);
INSERT INTO lakeside_edges VALUES (2, 3);
INSERT INTO lakeside_edges VALUES (3, 4);

CREATE TABLE lakeside_parking (parking_id INTEGER PRIMARY KEY, lat REAL NOT NULL, long REAL NOT NULL);
INSERT INTO lakeside_parking VALUES (1, 43.8995, -122.8006);
