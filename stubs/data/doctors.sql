-- Stand-in data for the app's doctors.db, which comes from a web server that can't be reached
-- here. Invented example data. StandInServer builds the database file from this SQL at start.
-- Ids: regions 8 (WA) and 1 (OR); hospital FacilityIds 1001 Bayview, 1005 Harborpoint,
-- 1002 Valley General, 1003 Lakeside (see regions.json).
-- Category ids: 2 = ER, 7 = labs, 10 = buildings (hidden from the services list by the app).

CREATE TABLE version (version TEXT NOT NULL);
INSERT INTO version VALUES ('2.1');

CREATE TABLE doctors (provider_id INTEGER PRIMARY KEY, name TEXT NOT NULL, degree TEXT,
  employee INTEGER NOT NULL DEFAULT 0, has_photo INTEGER NOT NULL DEFAULT 0);
INSERT INTO doctors VALUES (11, 'Abbott, Helen', 'MD', 1, 1);
INSERT INTO doctors VALUES (12, 'Brennan, Marcus', 'DO', 1, 0);
INSERT INTO doctors VALUES (13, 'Castillo, Irene', 'MD', 0, 1);
INSERT INTO doctors VALUES (14, 'Dunmore, Peter', 'MD', 1, 1);
INSERT INTO doctors VALUES (15, 'Ellery, Grace', 'PA-C', 0, 0);
INSERT INTO doctors VALUES (16, 'Fairbanks, Owen', 'MD', 1, 0);
INSERT INTO doctors VALUES (17, 'Gallagher, Nora', 'ARNP', 0, 0);
INSERT INTO doctors VALUES (18, 'Hollis, Dean', 'MD', 1, 1);
INSERT INTO doctors VALUES (19, 'Ivers, Clara', 'MD', 1, 1);
INSERT INTO doctors VALUES (20, 'Jansen, Victor', 'DO', 0, 0);
INSERT INTO doctors VALUES (21, 'Kemper, Lydia', 'MD', 1, 0);
INSERT INTO doctors VALUES (22, 'Lindqvist, Tomas', 'MD', 0, 1);
INSERT INTO doctors VALUES (23, 'Moreno, Alicia', NULL, 0, 0);
INSERT INTO doctors VALUES (24, 'Novak, Ethan', 'MD', 1, 0);
INSERT INTO doctors VALUES (25, 'Osei, Adwoa', 'MD', 1, 1);
INSERT INTO doctors VALUES (26, 'Pruitt, Samuel', 'PA-C', 0, 0);

CREATE TABLE specialties (specialty_id INTEGER PRIMARY KEY, specialty TEXT NOT NULL);
INSERT INTO specialties VALUES (1, 'Cardiology');
INSERT INTO specialties VALUES (2, 'Family Medicine');
INSERT INTO specialties VALUES (3, 'Pediatrics');
INSERT INTO specialties VALUES (4, 'Orthopedics');
INSERT INTO specialties VALUES (5, 'Dermatology');
INSERT INTO specialties VALUES (6, 'Obstetrics & Gynecology');
INSERT INTO specialties VALUES (7, 'Internal Medicine');
INSERT INTO specialties VALUES (8, 'Neurology');

CREATE TABLE specialty_map (provider_id INTEGER NOT NULL, specialty_id INTEGER NOT NULL);
INSERT INTO specialty_map VALUES (11, 1);
INSERT INTO specialty_map VALUES (12, 2);
INSERT INTO specialty_map VALUES (13, 3);
INSERT INTO specialty_map VALUES (14, 4);
INSERT INTO specialty_map VALUES (15, 2);
INSERT INTO specialty_map VALUES (16, 1);
INSERT INTO specialty_map VALUES (16, 7);
INSERT INTO specialty_map VALUES (17, 5);
INSERT INTO specialty_map VALUES (18, 8);
INSERT INTO specialty_map VALUES (19, 6);
INSERT INTO specialty_map VALUES (20, 2);
INSERT INTO specialty_map VALUES (21, 3);
INSERT INTO specialty_map VALUES (22, 1);
INSERT INTO specialty_map VALUES (23, 7);
INSERT INTO specialty_map VALUES (24, 4);
INSERT INTO specialty_map VALUES (25, 6);
INSERT INTO specialty_map VALUES (25, 2);
INSERT INTO specialty_map VALUES (26, 5);

-- Offices. "long" is read by the app's screens, "lon" by the framework's copy of the queries.
CREATE TABLE clinics (office_id INTEGER PRIMARY KEY, clinic TEXT NOT NULL,
  address1 TEXT NOT NULL DEFAULT '', address2 TEXT NOT NULL DEFAULT '',
  city TEXT NOT NULL DEFAULT '', state TEXT NOT NULL DEFAULT '', zip TEXT NOT NULL DEFAULT '',
  phone TEXT NOT NULL DEFAULT '',
  lat REAL NOT NULL DEFAULT 0, long REAL NOT NULL DEFAULT 0, lon REAL NOT NULL DEFAULT 0,
  region_id INTEGER NOT NULL);
INSERT INTO clinics VALUES (101, 'Bayview Family Clinic', '1200 Harbor View Rd', 'Suite 100', 'Bayview', 'WA', '98201', '3605550101', 48.7612, -122.4725, -122.4725, 8);
INSERT INTO clinics VALUES (102, 'Bayview Heart Center', '1250 Harbor View Rd', '', 'Bayview', 'WA', '98201', '3605550102', 48.7598, -122.4690, -122.4690, 8);
INSERT INTO clinics VALUES (103, 'Northport Medical Group', '45 Alder St', '', 'Northport', 'WA', '98230', '3605550103', 48.9550, -122.4500, -122.4500, 8);
INSERT INTO clinics VALUES (104, 'Harborpoint Clinic', '310 Pier Ave', '2nd Floor', 'Harborpoint', 'WA', '98221', '3605550104', 48.5120, -122.6080, -122.6080, 8);
INSERT INTO clinics VALUES (201, 'Valley Family Practice', '800 Oak Grove Blvd', '', 'Valley City', 'OR', '97401', '5415550201', 44.0520, -123.0860, -123.0860, 1);
INSERT INTO clinics VALUES (202, 'Valley Women''s Health', '820 Oak Grove Blvd', 'Suite 3', 'Valley City', 'OR', '97401', '5415550202', 44.0515, -123.0875, -123.0875, 1);
INSERT INTO clinics VALUES (203, 'Pine Ridge Clinic', '17 Summit Way', '', 'Pine Ridge', 'OR', '97470', '5415550203', 43.2100, -123.3400, -123.3400, 1);
INSERT INTO clinics VALUES (204, 'Lakeside Orthopedics', '5 Shoreline Dr', '', 'Lakeside', 'OR', '97449', '5415550204', 43.9010, -122.7990, -122.7990, 1);

CREATE TABLE clinics_map (provider_id INTEGER NOT NULL, office_id INTEGER NOT NULL);
INSERT INTO clinics_map VALUES (11, 102);
INSERT INTO clinics_map VALUES (12, 101);
INSERT INTO clinics_map VALUES (12, 103);
INSERT INTO clinics_map VALUES (13, 101);
INSERT INTO clinics_map VALUES (14, 104);
INSERT INTO clinics_map VALUES (14, 204);
INSERT INTO clinics_map VALUES (15, 103);
INSERT INTO clinics_map VALUES (16, 102);
INSERT INTO clinics_map VALUES (16, 103);
INSERT INTO clinics_map VALUES (17, 104);
INSERT INTO clinics_map VALUES (18, 102);
INSERT INTO clinics_map VALUES (19, 202);
INSERT INTO clinics_map VALUES (20, 201);
INSERT INTO clinics_map VALUES (21, 201);
INSERT INTO clinics_map VALUES (21, 203);
INSERT INTO clinics_map VALUES (22, 203);
INSERT INTO clinics_map VALUES (23, 201);
INSERT INTO clinics_map VALUES (24, 204);
INSERT INTO clinics_map VALUES (25, 202);
INSERT INTO clinics_map VALUES (25, 101);
INSERT INTO clinics_map VALUES (26, 203);

-- icon_name values are drawable names of the app.
CREATE TABLE category (category_id INTEGER PRIMARY KEY, category TEXT NOT NULL, icon_name TEXT NOT NULL);
INSERT INTO category VALUES (1, 'Departments', 'department');
INSERT INTO category VALUES (2, 'Emergency', 'department');
INSERT INTO category VALUES (3, 'Imaging', 'medical_office');
INSERT INTO category VALUES (4, 'Dining', 'other_food');
INSERT INTO category VALUES (5, 'Patient & Visitor Services', 'other_generic');
INSERT INTO category VALUES (6, 'Security', 'security');
INSERT INTO category VALUES (7, 'Laboratories', 'labs');
INSERT INTO category VALUES (8, 'Administrative Offices', 'office');
INSERT INTO category VALUES (10, 'Buildings', 'other_generic');

-- Departments, ERs, labs and buildings.
CREATE TABLE locations (location_id INTEGER PRIMARY KEY, category_id INTEGER NOT NULL,
  facility_id INTEGER NOT NULL, sort_order INTEGER NOT NULL DEFAULT 0, name TEXT NOT NULL,
  address1 TEXT NOT NULL DEFAULT '', address2 TEXT NOT NULL DEFAULT '',
  city TEXT NOT NULL DEFAULT '', state TEXT NOT NULL DEFAULT '', zip TEXT NOT NULL DEFAULT '',
  phone TEXT NOT NULL DEFAULT '', phone_description TEXT NOT NULL DEFAULT '',
  email TEXT, hours TEXT, note TEXT, url TEXT,
  lat REAL NOT NULL DEFAULT 0, long REAL NOT NULL DEFAULT 0,
  additional_notes1 TEXT, additional_notes_title1 TEXT,
  additional_notes2 TEXT, additional_notes_title2 TEXT);
-- Bayview Medical Center (facility 1001)
INSERT INTO locations VALUES (301, 1, 1001, 1, 'Cardiology', '1300 Harbor View Rd', 'Level 2', 'Bayview', 'WA', '98201', '3605550301', 'Front desk',
  'cardiology@hospital.example', 'Mon-Fri 8am-5pm', 'Check in at the second floor desk.', 'http://www.hospital.example/bayview/cardiology',
  48.7601, -122.4701, 'Bring a list of your medications.', 'Before your visit', 'Parking validation at the front desk.', 'Parking');
INSERT INTO locations VALUES (302, 1, 1001, 2, 'Radiology', '1300 Harbor View Rd', 'Level 1', 'Bayview', 'WA', '98201', '3605550302', '',
  NULL, 'Daily 7am-9pm', NULL, NULL, 48.7601, -122.4701, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (303, 1, 1001, 3, 'Birth Center', '1300 Harbor View Rd', 'Level 3', 'Bayview', 'WA', '98201', '3605550303', 'Labor and delivery',
  NULL, 'Open 24 hours', 'Tours on the first Saturday of each month.', NULL, 48.7601, -122.4701, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (304, 1, 1001, 4, 'Oncology', '1320 Harbor View Rd', '', 'Bayview', 'WA', '98201', '3605550304', '',
  NULL, 'Mon-Fri 8am-6pm', NULL, NULL, 48.7605, -122.4695, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (305, 3, 1001, 1, 'MRI Center', '1300 Harbor View Rd', 'Level 1', 'Bayview', 'WA', '98201', '3605550305', '',
  NULL, 'Mon-Sat 7am-7pm', NULL, NULL, 48.7601, -122.4701, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (306, 3, 1001, 2, 'Mammography', '1320 Harbor View Rd', '', 'Bayview', 'WA', '98201', '3605550306', '',
  NULL, 'Mon-Fri 8am-4pm', NULL, NULL, 48.7605, -122.4695, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (307, 4, 1001, 1, 'Main Cafeteria', '1300 Harbor View Rd', 'Level 1', 'Bayview', 'WA', '98201', '', '',
  NULL, 'Daily 6:30am-7pm', NULL, NULL, 48.7601, -122.4701, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (308, 4, 1001, 2, 'Coffee Cart', '', '', '', '', '', '', '',
  NULL, 'Mon-Fri 7am-2pm', 'In the main lobby.', NULL, 0, 0, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (309, 5, 1001, 1, 'Gift Shop', '1300 Harbor View Rd', 'Main lobby', 'Bayview', 'WA', '98201', '3605550309', '',
  'giftshop@hospital.example', 'Daily 9am-8pm', NULL, NULL, 48.7601, -122.4701, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (310, 5, 1001, 2, 'Chaplain Services', '', '', '', '', '', '3605550310', 'Ask the operator for the on-call chaplain',
  NULL, NULL, NULL, NULL, 0, 0, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (311, 5, 1001, 3, 'Volunteer Services', '', '', '', '', '', '', '',
  NULL, NULL, NULL, NULL, 0, 0, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (312, 6, 1001, 1, 'Security Desk', '1300 Harbor View Rd', 'Emergency entrance', 'Bayview', 'WA', '98201', '3605550312', 'Staffed 24 hours',
  NULL, 'Open 24 hours', NULL, NULL, 48.7601, -122.4701, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (313, 8, 1001, 1, 'Billing Office', '1400 Harbor View Rd', '', 'Bayview', 'WA', '98201', '3605550313', '',
  'billing@hospital.example', 'Mon-Fri 8am-4:30pm', NULL, 'http://billing.hospital.example/', 48.7610, -122.4690, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (314, 8, 1001, 2, 'Medical Records', '1400 Harbor View Rd', '', 'Bayview', 'WA', '98201', '3605550314', '',
  NULL, 'Mon-Fri 8am-4:30pm', NULL, NULL, 48.7610, -122.4690, NULL, NULL, NULL, NULL);
-- Valley General Hospital (1002), Lakeside (1003), Harborpoint (1005)
INSERT INTO locations VALUES (321, 1, 1002, 1, 'Valley Birth Center', '900 Oak Grove Blvd', '', 'Valley City', 'OR', '97401', '5415550321', '',
  NULL, 'Open 24 hours', NULL, NULL, 44.0500, -123.0900, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (322, 1, 1002, 2, 'Valley Surgery', '900 Oak Grove Blvd', '', 'Valley City', 'OR', '97401', '5415550322', '',
  NULL, 'Mon-Fri 6am-6pm', NULL, NULL, 44.0500, -123.0900, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (323, 4, 1002, 1, 'Valley Cafe', '900 Oak Grove Blvd', '', 'Valley City', 'OR', '97401', '', '',
  NULL, 'Daily 7am-6pm', NULL, NULL, 44.0500, -123.0900, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (331, 1, 1003, 1, 'Lakeside Rehabilitation', '1 Shoreline Dr', '', 'Lakeside', 'OR', '97449', '5415550331', '',
  NULL, 'Mon-Fri 8am-5pm', NULL, NULL, 43.9000, -122.8000, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (351, 1, 1005, 1, 'Harborpoint Family Medicine', '300 Pier Ave', '', 'Harborpoint', 'WA', '98221', '3605550351', '',
  NULL, 'Mon-Fri 8am-5pm', NULL, NULL, 48.5100, -122.6100, NULL, NULL, NULL, NULL);
-- Emergency departments (category 2)
INSERT INTO locations VALUES (401, 2, 1001, 0, 'Bayview Emergency Department', '1300 Harbor View Rd', '', 'Bayview', 'WA', '98201', '3605550401', 'Emergency',
  NULL, 'Open 24 hours', 'Enter from Cedar Street.', NULL, 48.7603, -122.4706, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (402, 2, 1002, 0, 'Valley General Emergency', '900 Oak Grove Blvd', '', 'Valley City', 'OR', '97401', '5415550402', 'Emergency',
  NULL, 'Open 24 hours', NULL, NULL, 44.0502, -123.0905, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (403, 2, 1005, 0, 'Harborpoint Emergency', '300 Pier Ave', '', 'Harborpoint', 'WA', '98221', '3605550403', 'Emergency',
  NULL, 'Open 24 hours', NULL, NULL, 48.5102, -122.6104, NULL, NULL, NULL, NULL);
-- Laboratories (category 7)
INSERT INTO locations VALUES (501, 7, 1001, 0, 'Bayview Hospital Lab', '1300 Harbor View Rd', 'Level 1', 'Bayview', 'WA', '98201', '3605550501', '',
  NULL, 'Open 24 hours', 'No appointment needed.', NULL, 48.7601, -122.4701, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (502, 7, 1001, 0, 'Bayview Outpatient Lab', '1250 Harbor View Rd', '', 'Bayview', 'WA', '98201', '3605550502', '',
  NULL, 'Mon-Fri 7am-6pm', NULL, NULL, 48.7598, -122.4690, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (503, 7, 1001, 0, 'Northport Lab', '45 Alder St', '', 'Northport', 'WA', '98230', '3605550503', '',
  NULL, 'Mon-Fri 8am-5pm', NULL, NULL, 48.9550, -122.4500, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (504, 7, 1005, 0, 'Harborpoint Lab', '310 Pier Ave', '', 'Harborpoint', 'WA', '98221', '3605550504', '',
  NULL, 'Mon-Fri 8am-4pm', NULL, NULL, 48.5120, -122.6080, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (511, 7, 1002, 0, 'Valley General Lab', '900 Oak Grove Blvd', '', 'Valley City', 'OR', '97401', '5415550511', '',
  NULL, 'Open 24 hours', NULL, NULL, 44.0500, -123.0900, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (512, 7, 1002, 0, 'Oak Grove Lab', '820 Oak Grove Blvd', '', 'Valley City', 'OR', '97401', '5415550512', '',
  NULL, 'Mon-Fri 7am-5pm', NULL, NULL, 44.0515, -123.0875, NULL, NULL, NULL, NULL);
INSERT INTO locations VALUES (513, 7, 1003, 0, 'Pine Ridge Lab', '17 Summit Way', '', 'Pine Ridge', 'OR', '97470', '5415550513', '',
  NULL, 'Tue-Thu 8am-3pm', NULL, NULL, 43.2100, -123.3400, NULL, NULL, NULL, NULL);
-- Buildings (category 10)
INSERT INTO locations VALUES (601, 10, 1001, 0, 'Bayview Pavilion', '1320 Harbor View Rd', '', 'Bayview', 'WA', '98201', '', '',
  NULL, NULL, NULL, NULL, 48.7605, -122.4695, NULL, NULL, NULL, NULL);
